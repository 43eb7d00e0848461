/*
 * Runs a startup sequence. startLoading opens the database on a background task while a progress
 * dialog shows the subclass's messages. On success the app is initialized, and then missing
 * location, storage and camera permissions are requested. onReady runs and the activity finishes
 * once the permission step ends. Any failure leads to an exit dialog that ends the process.
 * Subclasses supply the text and the onReady action.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import app.data.AppInfo;
import app.resids.StringIds;

public abstract class LoadingActivity extends Activity {
    protected ProgressDialog progressDialog;

    private void checkPermissions() {
        // Collects the permissions not yet granted as a comma list, e.g.
        // "android.permission.CAMERA," when only the camera is missing.
        StringBuilder permissions = new StringBuilder();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.append(Manifest.permission.ACCESS_FINE_LOCATION).append(',');
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.append(Manifest.permission.ACCESS_COARSE_LOCATION).append(',');
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.append(Manifest.permission.WRITE_EXTERNAL_STORAGE).append(',');
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.append(Manifest.permission.CAMERA).append(',');
        }
        if (permissions.length() != 0) {
            // Remove last comma
            permissions.setLength(permissions.length() - 1);
            // With the trailing comma removed, the split gives one array entry per missing
            // permission; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions
                    .toString().split(","), 99);
        } else {
            // Nothing to ask for, so startup completes at once.
            MainApplication.resetLocation();
            onReady();
            finish();
        }
    }

    protected abstract void onReady();

    protected void showExitDialog() {
        // Show exit dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // Setting Dialog Message
        alertDialog.setMessage(getExitMessage());
        // Exit the application on the positive button
        alertDialog.setPositiveButton(getResources().getString(StringIds.dlDlgOk),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoadingActivity.this.finish();
                        // Ends the whole process after the activity finishes.
                        System.exit(0);
                    }
                });

        // Showing Alert Dialog
        alertDialog.show();
    }

    protected abstract String getExitMessage();

    protected abstract String getProgressTitle();

    protected abstract String getProgressMessage(int state);

    protected abstract String getProgressHeader();

    protected void startLoading() {
        new LoadTask().execute();
    }

    protected void onLoadComplete() {
        // If initialization fails, permissions are never checked and the user can only exit.
        if (!MainApplication.initialize()) {
            showExitDialog();
            return;
        }
        checkPermissions();
    }

    protected void showProgressDialog() {
        // Shows the header as the title and the progress title as the first message; messages from
        // onProgress replace that message later.
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getProgressHeader());
        progressDialog.setMessage(getProgressTitle());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result, whatever its code, starts the permission check again.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues whether the permissions were granted or denied.
        MainApplication.resetLocation();
        onReady();
        finish();
    }

    class LoadTask extends AsyncTask<Void, String, Integer> implements AppInfo.ProgressListener {
        @Override
        public void onProgress(int state) {
            // States whose message is null are skipped, so the dialog keeps its last text.
            String message = getProgressMessage(state);
            if (message != null) {
                publishProgress(message);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the UI thread and passes this task as the listener, so onProgress reports
            // while the database opens.
            return MainApplication.openDatabase(LoadingActivity.this, this);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Dismiss the ProgressDialog
            progressDialog.dismiss();
            // Zero means the database opened; any other status is shown in a toast before the exit
            // dialog.
            if (status == 0)
                onLoadComplete();
            else {
                Toast.makeText(LoadingActivity.this, getResources().getString(
                        StringIds.dlStatusMessage, status), Toast.LENGTH_LONG).show();
                showExitDialog();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread, where the dialog created in onPreExecute can be changed.
            progressDialog.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show ProgressDialog from UI thread
            showProgressDialog();
        }
    }
}
