/*
 * Shows up to three Base64-encoded pictures stored for one test. The constructor loads the test's
 * name-and-data pairs from the data layer, decodes the images into `ImageView`s and stacks them in
 * a layout. After that, `show()` displays the dialog and the cancel button dismisses it. Images
 * are loaded once, during construction.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.util.ArrayList;
import java.util.List;

public class ImageDialog {
    private Context m_context;
    private AlertDialog m_dialog;

    private Button m_btnCancel;
    private LinearLayout m_imageLayout;

    /**
     * This is the test whose images are loaded. It must be set before `createDialog` runs.
     */
    int m_testID;

    /**
     * This is a list of (key, value) pairs, where keys such as "imgName1" and "img1" map to a name
     * and to Base64 image data. `getImagesFromDB` replaces the initial empty list.
     */
    private List<Pair<String, String>> m_imageList = new ArrayList<Pair<String, String>>();

    /**
     * `m_context` is set before `createDialog`, because image loading builds each `ImageView` from
     * it.
     */
    public ImageDialog(Context ctx, int testID) {
        this.m_testID = testID;
        m_context = ctx;
        createDialog(m_context);
        addEvents();
    }
    public void show(){
        m_dialog.show();
    }
    public void dismis(){
        m_dialog.dismiss();
    }

    private void addEvents() {
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismis();
            }
        });
    }

    /**
     * This is a linear search that returns the value of the first pair whose key matches. It
     * returns "" when no pair has that key, and null only when a stored value is itself null.
     */
    private String getImage(String name) {
        for (Pair<String, String> img : m_imageList) {
            if (img.first.equals(name)) {

                return img.second;
            }

        }
        return "";
    }

    private void createDialog(Context ctx) {
        View m_dialog_view = LayoutInflater.from(ctx).inflate(R.layout.dialog_images, null);
        m_btnCancel = (Button) m_dialog_view.findViewById(R.id.buttonCancel);
        m_imageLayout = (LinearLayout) m_dialog_view.findViewById(R.id.imageLayout);

        // Loading happens here, after `m_imageLayout` has been found and before the dialog is
        // built, because the images are added straight into that layout.
        getImagesFromDB();

        AlertDialog.Builder m_dialog_builder = new AlertDialog.Builder(ctx);
        // The dialog cannot be dismissed by the back key or an outside tap, so only the cancel
        // button closes it.
        m_dialog_builder.setCancelable(false);
        m_dialog_builder.setView(m_dialog_view);

        m_dialog = m_dialog_builder.create();
    }

    private void getImagesFromDB() {
        m_imageList = MainActivity.ApplicationContext.getDataAccess().getImages(m_testID);

        // A slot is shown only if both its name entry and its data entry are non-null and
        // non-empty. The name is only checked and never displayed. The first slot that fails ends
        // loading, so if the entries for image 2 are missing, image 3 is not shown even when its
        // data exists.
        if (getImage("imgName1") == null) return;
        if (getImage("imgName1").isEmpty()) return;
        if (getImage("img1") == null) return;
        if (getImage("img1").isEmpty()) return;
        ImageView imgView = new ImageView(m_context);
        // `Base64.decode` throws on malformed input. `BitmapFactory.decodeByteArray` returns null
        // for bytes that do not form an image, which leaves the view blank.
        byte[] bytes = Base64.decode(getImage("img1"), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imgView.setImageBitmap(bitmap);
        m_imageLayout.addView(imgView);

        if (getImage("imgName2") == null) return;
        if (getImage("imgName2").isEmpty()) return;
        if (getImage("img2") == null) return;
        if (getImage("img2").isEmpty()) return;
        ImageView imgView2 = new ImageView(m_context);
        bytes = Base64.decode(getImage("img2"), Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imgView2.setImageBitmap(bitmap);
        m_imageLayout.addView(imgView2);

        if (getImage("imgName3") == null) return;
        if (getImage("imgName3").isEmpty()) return;
        if (getImage("img3") == null) return;
        if (getImage("img3").isEmpty()) return;
        ImageView imgView3 = new ImageView(m_context);
        bytes = Base64.decode(getImage("img3"), Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imgView3.setImageBitmap(bitmap);
        m_imageLayout.addView(imgView3);
    }
}
