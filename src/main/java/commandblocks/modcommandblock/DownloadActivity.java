package commandblocks.modcommandblock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Actividad de descarga del mod
 */
public class DownloadActivity extends BaseActivity {

    /**
     * Shared with DownloadTask. It is created in onCreate before the download button can be
     * tapped, so the task always finds it set.
     */
    private ProgressDialog progressDialog;

    public void initData() {

    }

    public void setupDownloadButton() {
        Button downloadButton = (Button) this.findViewById(R.id.downloadButtonFinal);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override protected void onCreate(Bundle savedInstanceState) {
        // setupActivity is called in place of super.onCreate, which is what the lint suppression
        // above covers.
        super.setupActivity(savedInstanceState, R.layout.download_activity, 3);
        setContentView(R.layout.download_activity);
        // The returned flag is not used. The permission prompt is asynchronous, so the screen
        // carries on building while the request is pending.
        checkStoragePermission();

        initData();
        setupDownloadButton();

        // Progress dialog for downloading
        this.progressDialog = new ProgressDialog(DownloadActivity.this);
        this.progressDialog.setMessage(getResources().getString(R.string.messageDownloading));
        // Starts indeterminate. It becomes a 0–100 bar only once the task publishes progress,
        // which needs a known content length.
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // No cancel listener is attached, so backing out of the dialog only hides it and the task
        // keeps running.
        this.progressDialog.setCancelable(true);

        // Buscamos un FrameLayout para meter el banner y lo mostramos
        adContainer  = (FrameLayout) findViewById(R.id.ad);
        // Layouts without an R.id.ad view get no banner. Banner errors are logged and never stop
        // the screen from opening.
        if (adContainer != null) {
            try {
                showBanner(bannerConfig.getNetwork(), bannerConfig.getAdUnitId());
            } catch (Exception e) {
                Log.e("MAIN_ACTIVITY", "ERROR SHOWING BANNER: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Muestra un dialogo de valoración de la aplicación
     */
    public void showRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Please, vote app.")
                .setMessage(
                        "Thanks for download the mod. " + "Search on your sdcard folder. Do you want to rate us?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The market link uses this app's own package id.
                        Uri uri = Uri.parse(
                                "market://details?id=commandblocks.modcommandblock");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Accedemos a la url de descarga y descargamos el archivo del modpack
     */
    public void startDownload() {
        String url = getResources().getString(R.string.url);
        // execute returns at once. The outcome arrives later in onPostExecute on the UI thread,
        // and each tap starts a separate task.
        new DownloadTask(DownloadActivity.this).execute(url);
    }

    /**
     * Tarea de descarga en Background
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * The activity that started the task. It is used for the wake lock service and for toasts.
         */
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Antes de comenzar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off. It is released in
            // onPostExecute.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        /**
         * Descargar el archivo
         * @param sUrl url del archivo
         * @return mensaje de error, o null si la descarga termina bien
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Fixed output path. An existing file there is overwritten from the start.
                output = new FileOutputStream("/sdcard/LuckyBlock.zip");

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow for files larger than about
                    // 21 MB.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a bad URL, a network failure or a file that cannot be
                // opened, becomes the error text shown to the user.
                return e.toString();
            } finally {
                try {
                    // Output is closed before input. A close failure is ignored and does not turn
                    // a finished download into an error.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // null signals success to onPostExecute.
            return null;
        }

        /**
         * Actualizar el progreso de la descarga
         * @param progress porcentaje descargado
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate to a 0–100 scale.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        /**
         * Tras finalizar la descarga
         * @param result mensaje de error, o null si la descarga termina bien
         */
        @Override
        protected void onPostExecute(String result) {
            // The lock is released first, so it is freed on both the success and the error path.
            wakeLock.release();
            // A screen left or rotated meanwhile is destroyed and can no longer hold dialogs.
            if (!isDestroyed())
                progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, "File downloaded, check your sdcard", Toast.LENGTH_LONG).show();
                // The rating prompt appears only after a successful download.
                if (!isDestroyed())
                    showRatingDialog();
            }
        }
    }

    // Function to check and request permission.
    public boolean checkStoragePermission() {
        boolean isPermited = true;
        // Runtime permission requests exist from API 23. The request result is not handled in this
        // class, and false is returned while the request is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("PermissionDemo","Permission is granted");
            } else {
                Log.v("PermissionDemo","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                isPermited = false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("PermissionDemo","Permission is granted");
        }
        return isPermited;
    }
}
