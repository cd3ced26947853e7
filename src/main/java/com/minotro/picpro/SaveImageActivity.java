/*
 * Loads the file at IMAGE_PATH into the circular preview. Each click builds one ACTION_SEND image
 * intent that grants read access to a FileProvider URI for that file. WhatsApp, Facebook and
 * Instagram each target a single package, with Facebook falling back from the full app to the lite
 * app, and the fourth button opens the system chooser. Back and Home both end in onBackPressed,
 * which returns to a fresh MainActivity task.
 */
package com.minotro.picpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Shows a saved image and shares it through ACTION_SEND with a chosen app or the system chooser.
 * IMAGE_PATH is a file path: it is decoded for the preview and shared through the FileProvider.
 */
public class SaveImageActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView ivBack, ivHome;
    ImageView profile_image;
    ImageView iv_whatsapp,iv_facebook,iv_instagram,iv_share_other;
    private String image_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        ivBack = findViewById(R.id.ivBack);
        ivHome = findViewById(R.id.ivHome);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_share_other = findViewById(R.id.iv_share_other);

        image_path = getIntent().getStringExtra("IMAGE_PATH");
        Bitmap myBitmap = BitmapFactory.decodeFile(this.image_path);
        profile_image.setImageBitmap(myBitmap);

        ivBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);

        iv_whatsapp.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_share_other.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, Back and Home included, but only the share branches
        // use it.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The authority must match the provider declared for the app. The read flag lets the
        // receiving app open the content URI.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(image_path)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        switch (v.getId()) {
            case R.id.ivHome:
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.iv_whatsapp:
                try {
                    // setPackage limits delivery to that one app. When the app is absent,
                    // startActivity throws and the catch shows the toast.
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(SaveImageActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_facebook:
                // The lite app is tried only when starting the full app threw; if both throw, a
                // single toast is shown.
                boolean facebookAppMissing = false;
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    facebookAppMissing = true;
                }
                if (facebookAppMissing) {
                    try {
                        share.setPackage("com.facebook.lite");
                        startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.iv_instagram:
                try {
                    // shareInstagram shows its own toast when Instagram has no launch intent. This
                    // catch covers a start that throws.
                    shareInstagram(new File(image_path));
                } catch (Exception e) {
                    Toast.makeText(SaveImageActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.iv_share_other:
                startActivity(Intent.createChooser(share, "Share Image"));
                break;

            default:
                break;
        }
    }

    private void shareInstagram(File newFile) {
        PackageManager packageManager = getPackageManager();
        Intent shareIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (shareIntent != null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(newFile).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType(mimeType);
            }
            Uri contentUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.minotro.picpro.provider", newFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the flags clear the existing task so
        // MainActivity starts alone.
        super.onBackPressed();
        Intent intent = new Intent(SaveImageActivity.this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
