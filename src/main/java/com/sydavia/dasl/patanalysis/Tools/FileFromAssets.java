/*
 * Opens a PDF shipped in the app's assets with an external viewer. openPdf first asks the package
 * manager whether any activity handles application/pdf. If one does, the asset is copied into the
 * data folder, exposed through a FileProvider content URI and offered in a chooser. If none does,
 * a dialog offers to open a store listing for a viewer app.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.io.File;
import java.util.List;

public class FileFromAssets {

    public void openPdf(String fileName, Context context) {

        boolean isInstalled = isPdfAppIsAvailable();
        if (isInstalled) {
            copyPdfFromAssetsAndOpen(fileName, context);
        } else
            showPdfWarning(context);
    }

    private void copyPdfFromAssetsAndOpen(String fileName, Context context) {

        String res = CopyFromAsset.copyAssets(MainActivity.ApplicationContext.getContext(), MainActivity.ApplicationContext.getDataFolder(), fileName);
        // An empty path means nothing matched or the copy failed, and the request ends without any
        // message.
        if (res.isEmpty())
            return;

        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for the app; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(MainActivity.ApplicationContext.getContext(),
                MainActivity.ApplicationContext.getContext().getPackageName() + ".provider",
                new File(res));

        if (uri != null) {

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The grant lets the chosen viewer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setDataAndType(uri, "application/pdf");
                context.startActivity(Intent.createChooser(
                        intent, MainActivity.ApplicationContext.getContext().getString(R.string.open_pdf_msg_chosen)));
            } catch (Exception ignore) {
                // A failure to start the chooser is only logged.
                Log.e("tag", ignore.getMessage());
            }
        }
    }

    private boolean isPdfAppIsAvailable() {
        PackageManager packageManager = MainActivity.ApplicationContext.getContext().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        // MATCH_DEFAULT_ONLY counts only activities that can answer an implicit VIEW intent, the
        // same kind used to open the file.
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void showPdfWarning(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(MainActivity.ApplicationContext.getContext().getString(R.string.open_pdf_msg_install));
        // Not cancelable, so the dialog closes only through one of its two buttons. The negative
        // button has no listener and just dismisses.
        builder.setCancelable(false);
        builder.setPositiveButton(
                MainActivity.ApplicationContext.getContext().getString(R.string.open_pdf_btn_install), getButtonListener());

        builder.setNegativeButton(
                MainActivity.ApplicationContext.getContext().getString(R.string.open_pdf_btn_cancel),
                null);

        builder.setTitle("PDF");
        AlertDialog alert = builder.create();
        alert.show();
    }

    private DialogInterface.OnClickListener getButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToGooglePlayStoreEntry();
            }
        };
    }

    private void goToGooglePlayStoreEntry() {
        MainActivity.ApplicationContext.getContext().startActivity(getAppListingIntent());
    }

    private Intent getAppListingIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "com.adobe.reader"));
        // NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
