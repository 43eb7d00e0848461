package sytevik;

import android.net.Uri;

public interface FavouriteSyteVikContract {
    String AUTHORITY = System.getProperty(FavouriteSyteVikContract.class.getName());
    Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favourite.sytevik");
}
