/*
 * Builds a settings screen from a fixed layout: a custom toolbar, a delete-favourites button
 * behind a yes/no dialog, a search radius seek bar, database validity and version texts, three
 * language radio buttons, and links that open PDFs in a browser or open the about screen. Settings
 * are kept in the default shared preferences under pref_language and pref_seek_radius; onCreate
 * reads them and the listeners write them. onCreate must find each view before its init or show
 * method runs, because those methods use the fields directly.
 */
package com.melvaro.mvk.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

import java.text.DateFormat;
import java.util.Locale;

import app.main.MainApplication;
import app.main.ToolbarHost;
import app.data.AppInfo.DateRange;
import app.data.AppInfo.VersionInfo;

/**
 * The activity is its own seek bar listener, so the radius callbacks below use the same preference
 * key and +10 offset as initRadius.
 */
@SuppressLint({"CommitPrefEdits", "InflateParams"})
public class MVKCustomPreferences extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
    ToolbarHost {

    // This handles the dialog's Yes button: the dialog is closed first and then favourites are
    // deleted through MainApplication. The which argument is ignored.
    private static void confirmFavouriteDelete(final DialogInterface dialog, final int which) {

        dialog.dismiss();
        MainApplication.deleteFavourites();
    }

    // This handles the No button and only closes the dialog, so favourites stay untouched.
    private static void cancelFavouriteDelete(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    // These views are found in onCreate and are null until then.
    private TextView radiusValueView;
    private SeekBar radiusSeekBar;
    private TextView validityView;
    private TextView versionView;

    // These click handlers are bound as method references in onCreate. Each ignores the clicked
    // view and passes the call to a protected open or confirm method.
    private void onDeleteFavouritesClick(final View view) {
        confirmDeleteFavourites();
    }

    private void onAboutClick(final View view) {
        openAbout();
    }

    private void onTermsClick(final View view) {
        openTermsOfUse();
    }

    private void onPrivacyClick(final View view) {
        openPrivacyPolicy();
    }

    // Each radio callback stores its code only when the button becomes checked. The unchecked
    // event from the previously selected button is ignored, so a language change writes once.
    private static void onEnglishChecked(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            saveLanguage("en");
        }
    }

    private static void onGermanChecked(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            saveLanguage("de");
        }
    }

    private static void onHungarianChecked(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            saveLanguage("hu");
        }
    }

    private void onManualClick(final View view) {
        openManual();
    }

    private void onToolbarNavigate(final View view) {
        navigateBack();
    }

    // apply() updates the in-memory preferences at once and writes to disk asynchronously.
    // onCreate and the open methods read this key back.
    protected static void saveLanguage(final String language) {

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
            MainApplication.getAppContext()).edit();

        editor.putString("pref_language", language);
        editor.apply();
    }

    // Progress runs from 0 to 1000 and is offset by 10, so the radius covers 10 to 1010 m. A
    // stored value below 10 is raised to 10, and a read failure keeps 6000. For example, a stored
    // 250 shows "(250m)" and sets progress 240.
    private void initRadius() {
        radiusSeekBar.setMax(1000);

        int seek = 6000;

        try {
            seek = PreferenceManager.getDefaultSharedPreferences(
                MainApplication.getAppContext()).getInt("pref_seek_radius" , 6000);
            if (seek < 10) {
                seek = 10;
            }
        }
        catch (final Exception e) {
            // keep the default radius
        }

        showRadius(seek);
        // the stored radius is the progress plus 10
        radiusSeekBar.setProgress(seek - 10);
        // The listener is attached after setProgress, so the initial position does not trigger
        // onProgressChanged.
        radiusSeekBar.setOnSeekBarChangeListener(this);
    }

    //region SeekBar.OnSeekBarChangeListener

    @SuppressLint("DefaultLocale")
    private void showRadius(final int progress) {
        // The argument is a radius in metres, not raw progress; for example, 500 gives "(500m)".
        // The number is formatted with the default locale.
        radiusValueView.setText(String.format("(%dm)", progress));
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // This only relabels while the value changes, and fromUser is not checked. Nothing is
        // stored until onStopTrackingTouch.
        showRadius(progress + 10);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // store the new radius
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
            MainApplication.getAppContext()).edit();

        // This uses the same +10 offset as initRadius: progress 490 is stored and shown as 500,
        // and the value is also passed to MainApplication.setSeekRadius.
        final int seek = seekBar.getProgress() + 10;
        editor.putInt("pref_seek_radius", seek);
        showRadius(seek);

        editor.apply();

        MainApplication.setSeekRadius(seek);
    }

    //endregion

    private void showVersion() {
        try {
            final PackageInfo packageInfo = getPackageManager()
                .getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
            final VersionInfo db = MainApplication.getDatabaseHelper();

            // "M" is appended to the package version name, so "2.1" becomes "2.1M". The string
            // resource combines it with the major, minor and patch fields of the database helper.
            final String swVersion = packageInfo.versionName + "M";

            versionView.setText(getResources().getString(R.string.pref_sw_version,
                swVersion, db.major, db.minor, db.patch));
        } catch (final Exception e) {
            // Any failure, including a missing package or a null helper, shows "?" instead.
            versionView.setText("?");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set first, because getToolbar and every findViewById below look
        // up views in this layout.
        setContentView(R.layout.preference_fragment);
        
        initToolbar();
        setupToolbar(getResources().getString(R.string.action_settings),
            getDrawable(R.drawable.top_settings));
        setNavigationIcon(R.drawable.top_back);

        ((Button)findViewById(R.id.pref_delete_favorites)).setOnClickListener(this::onDeleteFavouritesClick);

        radiusValueView = findViewById(R.id.pref_radius_value);
        radiusSeekBar = (SeekBar)findViewById(R.id.pref_radius);
        initRadius();

        validityView = findViewById(R.id.pref_validity_date);
        showValidity();

        versionView = findViewById(R.id.pref_version);
        showVersion();

        ((Button)findViewById(R.id.pref_about)).setOnClickListener(this::onAboutClick);
        ((Button)findViewById(R.id.pref_terms_of_use)).setOnClickListener(this::onTermsClick);
        ((Button)findViewById(R.id.pref_privacy)).setOnClickListener(this::onPrivacyClick);

        // The listeners are attached before the saved language is checked below, so that
        // setChecked call fires one of them and writes the resolved code back to pref_language.
        final RadioButton englishButton = findViewById(R.id.pref_rb_english);
        englishButton.setOnCheckedChangeListener(MVKCustomPreferences::onEnglishChecked);

        final RadioButton deutschButton = findViewById(R.id.pref_rb_deutsch);
        deutschButton.setOnCheckedChangeListener(MVKCustomPreferences::onGermanChecked);

        final RadioButton hungarianButton = findViewById(R.id.pref_rb_hungarian);
        hungarianButton.setOnCheckedChangeListener(MVKCustomPreferences::onHungarianChecked);

        // When nothing is stored, the device locale's language is used. Any code other than de or
        // hu, for example fr, selects English.
        final Locale locale = Locale.getDefault();
        final String language = PreferenceManager.getDefaultSharedPreferences(
            MainApplication.getAppContext()).getString("pref_language", locale.getLanguage());

        switch (language) {
            default:
            case "en":
                englishButton.setChecked(true);
                break;

            case "de":
                deutschButton.setChecked(true);
                break;

            case "hu":
                hungarianButton.setChecked(true);
                break;
        }

        final TextView manualView = findViewById(R.id.pref_manual);
        manualView.setOnClickListener(this::onManualClick);

        // The manual label text comes from an HTML string resource, and a click anywhere on the
        // view opens the manual.
        final Spanned spannedText = Html.fromHtml(
            getResources().getString(R.string.pref_manual_html));
        manualView.setText(spannedText);

        MVKApp.getInstance().logMessage(getResources().getString(R.string.pref_title));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The home/up item closes the activity directly instead of going through navigateBack.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar)findViewById(R.id.toolbar);
    }

    // Switches the toolbar to its secondary look: the main group becomes INVISIBLE and keeps its
    // layout space, while tb_other shows the given icon and title. A tap anywhere on the toolbar
    // calls navigateBack.
    public void setupToolbar(final String text, final Drawable drawable) {
        ViewGroup tb = getToolbar();
        tb.setOnClickListener(this::onToolbarNavigate);

        tb.findViewById(R.id.tb_main).setVisibility(View.INVISIBLE);
        final View other = tb.findViewById(R.id.tb_other);
        other.setVisibility(View.VISIBLE);

        final ImageView icon = other.findViewById(R.id.tb_icon);
        final TextView view = other.findViewById(R.id.tb_text);

        icon.setImageDrawable(drawable);
        view.setText(text);
    }

    protected void showValidity() {
        // The date range comes from MainApplication.getDbListener. Start and end use the short
        // date format, and the text takes the invalid colour when valid is false.
        final DateRange dates = MainApplication.getDbListener();
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        validityView.setText(String.format("%s - %s", dateFormat.format(dates.start),
            dateFormat.format(dates.end)));

        validityView.setTextColor(getResources().getColor(dates.valid ?
            android.R.color.black : R.color.settings_db_invalid_background));
    }

    protected void openUrl(final String url) {
        // The URL goes to whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected void openPrivacyPolicy() {
        // The address is a base path plus a language-specific PDF name, chosen by the same
        // language rule as onCreate, so a missing or unknown code gets the English file.
        final StringBuilder builder = new StringBuilder(
            "https://help.example:8443/manual").append('/');

        final Locale locale = Locale.getDefault();
        final String language = PreferenceManager.getDefaultSharedPreferences(
            MainApplication.getAppContext()).getString("pref_language", locale.getLanguage());

        switch (language) {
            case "en":
            default:
                builder.append("/adatvedelmi_iranyelvek_en.pdf");
                break;

            case "de":
                builder.append("/adatvedelmi_iranyelvek_de.pdf");
                break;

            case "hu":
                builder.append("/adatvedelmi_iranyelvek.pdf");
                break;
        }

        openUrl(builder.toString());
    }

    protected void openTermsOfUse() {
        // The file is chosen the same way as in openPrivacyPolicy: unknown codes fall through to
        // the English file.
        final StringBuilder builder = new StringBuilder(
                "https://help.example:8443/manual").append('/');

        final Locale locale = Locale.getDefault();
        final String language = PreferenceManager.getDefaultSharedPreferences(
            MainApplication.getAppContext()).getString("pref_language", locale.getLanguage());

        switch (language) {
            case "en":
            default:
                builder.append("/felhasznalasi_feltetelek_en.pdf");
                break;

            case "de":
                builder.append("/felhasznalasi_feltetelek_de.pdf");
                break;

            case "hu":
                builder.append("/felhasznalasi_feltetelek.pdf");
                break;
        }

        openUrl(builder.toString());
    }

    protected void openManual() {
        // The manual has one file for all languages.
        openUrl("https://help.example:8443/manual/" + "/manual.pdf");
    }

    protected void openAbout() {
        final Intent intent = new Intent();
        intent.setClass(MainApplication.getAppContext(), AboutActivity.class);
        startActivity(intent);
    }

    protected void navigateBack() {
        // With exactly one back-stack entry a toolbar tap does nothing. Otherwise onBackPressed
        // pops the stack or, when the stack is empty, closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            return;
        }

        onBackPressed();
    }

    protected void confirmDeleteFavourites() {
        // Both buttons dismiss the dialog, and only Yes deletes favourites, through
        // confirmFavouriteDelete.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(
            getResources().getString(R.string.pref_confirm_favourite_delete)).setPositiveButton(
            R.string.yes, (dialog, which) -> confirmFavouriteDelete(dialog, which)).setNegativeButton(
            R.string.no, (dialog, which) -> cancelFavouriteDelete(dialog, which)).create();

        alertDialog.show();
    }
}
