package app.model;

import android.net.Uri;

public interface DuctContract {

    String AUTHORITY = System.getProperty(DuctContract.class.getName());

    Uri CONTENT_URI = Uri.parse("content://" + DuctContract.AUTHORITY + "/" + "duct");
}
