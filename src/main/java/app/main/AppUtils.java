package app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	public static void drawTextOnImage(ImageView imageView, String text, int textColor, int textSize, int textGravity, int padding) {
		Drawable drawable = imageView.getDrawable();
		// The cast requires a BitmapDrawable, and the copy must be mutable because a Canvas only
		// draws into mutable bitmaps.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

		// create as canvas to draw to
		Canvas canvas = new Canvas(bitmap);

		// setup the color and size for the canvas text
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		// measure the text width
		float textWidth = paint.measureText(text);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// the whole bitmap is the container the gravity is applied in
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// position the padded text box inside the bitmap according to the given gravity
		Rect computedSize = new Rect();
		// The box is text width plus padding by text size plus padding: a 200x100 bitmap, width
		// 50, size 20, padding 10 and BOTTOM|RIGHT give a box at left 140, top 70.
		Gravity.apply(textGravity, Math.round(textWidth) + padding, textSize + padding, rect, computedSize);

		// y is the baseline, so adding textSize puts it one text height below the box top, at 90
		// in that example.
		canvas.drawText(text, computedSize.left, computedSize.top + textSize, paint);
		imageView.setImageBitmap(bitmap);
	}

	public static String getLocalizedString(String key, String defaultValue) {
		try {
			key = normalizeResourceName(key);
			Context context = MainApplication.getAppContext();
			// An unknown name gives id 0, whose getString throws, so defaultValue is returned.
			int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
			String localizedString = context.getResources().getString(resourceId);
			return localizedString != null ? localizedString : defaultValue;
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static int getIntProperty(String key, int minValue, int maxValue, int defaultValue) {
		try {
			Properties props = System.getProperties();
            // A missing property becomes the text "null", which fails to parse and gives
            // defaultValue; a value of 25 with min 1 and max 10 is clamped to 10.
            Integer value = Integer.valueOf(String.valueOf(props.get(key)));
            if (value.intValue() > maxValue) return maxValue;
            else if (value.intValue() < minValue) return minValue;
			return value;
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static String normalizeResourceName(String name) {
		// Accented capitals map to lowercase plain letters and other characters pass through, so
		// "Fő-oldal/Új" becomes "Fo_oldal_uj".
		return name.replace(' ', '_').replace('/', '_').replace('-', '_').
				replace('á', 'a').replace('Á', 'a').replace('é', 'e').replace('É', 'e').
				replace('í', 'i').replace('Í', 'i').replace('ó', 'o').replace('Ó', 'o').replace('ö', 'o').
				replace('Ö', 'o').replace('ő', 'o').replace('Ő', 'o').replace('ú', 'u').replace('Ú', 'u').
				replace('ü', 'u').replace('Ü', 'u').replace('ű', 'u').replace('Ű', 'u');
	}

	public static boolean isSameDay(Date date) {
		// Compares year, month and day in the default time zone, ignoring the time of day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year0 = calendar.get(Calendar.YEAR);
		int month0 = calendar.get(Calendar.MONTH) + 1;
		int day0 = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return year0 == year && month0 == month && day0 == day;
	}

	public static String ensureHttpPrefix(String url) {
    	if (url == null || url.isEmpty())
    		return url;
    	String regex = "^(http|https)://.*$";
    	Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    	Matcher matcher = pattern.matcher(url);
    	return matcher.matches() ? url : "http://" + url;
	}

	public static void setClickableLinks(final Context context, TextView textView, String text, String url) {
		int startIndexOfLink = 0;
		int endIndexOfLink = 10;
		int flags = 0;

		String htmlLink = "<a href='" + url + "'>" + text + "</a>";
		Spanned spanned = Html.fromHtml(htmlLink);
		SpannableStringBuilder ss = new SpannableStringBuilder(spanned);

		// Only underline spans overlapping the first ten characters are found; each one's range
		// gets a ClickableSpan with the same flags that opens url through ACTION_VIEW.
		UnderlineSpan[] spans = ss.getSpans(startIndexOfLink, endIndexOfLink, UnderlineSpan.class);
		for (UnderlineSpan span : spans) {
			int start = ss.getSpanStart(span);
			int end = ss.getSpanEnd(span);
			flags = ss.getSpanFlags(span);
			ClickableSpan myActivityLauncher = new ClickableSpan() {
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				}

			};
			ss.setSpan(myActivityLauncher, start, end, flags);
		}
		textView.setText(ss);
		textView.setLinksClickable(true);
		// LinkMovementMethod routes taps to the clickable spans; without it onClick never fires.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
