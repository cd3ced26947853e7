/*
 * Lists the images in the app-named folder on external storage as a two-column grid and shares the
 * selected one. image_path links the grid and the buttons: it starts as the folder's first image,
 * and each thumbnail tap replaces it. Each of the four share buttons first goes through
 * facebookAds.showAdd. Only when that callback reports true does it send image_path as a
 * FileProvider content URI with read permission. The targets are WhatsApp, Facebook or Facebook
 * Lite, Instagram, or a system chooser.
 */
package com.minotro.picpro.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.R;
import com.minotro.picpro.adapter.SavedImagesAdapter;
import com.minotro.picpro.helper.ImageItemClickListener;
import com.minotro.picpro.model.SavedImageDataList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ShareFragment extends Fragment implements View.OnClickListener, ImageItemClickListener {

    /**
     * This is the file to share, and while it is null every share button tap is ignored.
     */
    private String image_path;
    private ArrayList<SavedImageDataList> imagearrayList;
    private SavedImagesAdapter savedImagesAdapter;
    private SavedImageDataList savedImageDataList;
    /**
     * Stays 0 when the folder cannot be created, which leads to the "Image Not Found" branch.
     */
    private int imageCount;

    private RecyclerView.LayoutManager layoutManager;
    FacebookAds facebookAds;

    private ImageView profile_image;
    private RecyclerView rvImages;
    private ImageView iv_whatsapp, iv_facebook, iv_instagram, iv_share_other;

    public ShareFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_share, container, false);

        facebookAds = new FacebookAds(getActivity());

        iv_whatsapp = view.findViewById(R.id.iv_whatsapp);
        iv_facebook = view.findViewById(R.id.iv_facebook);
        iv_instagram = view.findViewById(R.id.iv_instagram);
        iv_share_other = view.findViewById(R.id.iv_share_other);
        rvImages = view.findViewById(R.id.rvImages);

        layoutManager = new GridLayoutManager(getActivity(), 2);
        rvImages.setLayoutManager(layoutManager);
        rvImages.setHasFixedSize(true);


        // The folder is a subfolder of the external storage root, named by the app_name string
        // resource.
        File extStore = new File(Environment.getExternalStorageDirectory().toString(),
                "/" + getString(R.string.app_name));

        if (!extStore.exists()) {
            // A folder created just now holds no files yet, so the count taken here is 0 unless
            // files appear in between.
            if (extStore.mkdirs()) {
                imageCount = extStore.listFiles().length;
            } else {
                Toast.makeText(getActivity(), "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
            }

        } else {
            imageCount = extStore.listFiles().length;
            // Asks the media scanner to scan the folder URI.
            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(extStore)));
        }

        imagearrayList = new ArrayList<>();

        if (imageCount > 0) {
            for (int i = 0; i < imageCount; i++) {
                // listFiles runs again for each index, and the entry at i is read from that new
                // listing.
                String filepath = extStore.listFiles()[i].getAbsolutePath();

                // The type is the text after the last dot, so "/a/b.v2.png" ends in "png".
                // Matching uses contains, so any type holding "jpeg", "jpg" or "png" as a
                // substring is accepted.
                String[] parts = filepath.split("\\.");
                String type = parts[parts.length - 1];

                if (type.contains("jpeg") ||
                        type.contains("jpg") || type.contains("png")) {
                    savedImageDataList = new SavedImageDataList();
                    savedImageDataList.setPath(filepath);
                    imagearrayList.add(savedImageDataList);
                }
            }

            // This is the default share target until a thumbnail is tapped. It is the first image
            // in the folder listing, taken before the reverse, or none when no file is an image.
            image_path = imagearrayList.isEmpty() ? null : imagearrayList.get(0).getPath();

            // Only the display order is reversed. Since image_path was taken first, the default
            // share target appears as the last thumbnail.
            Collections.reverse(imagearrayList);
            savedImagesAdapter = new SavedImagesAdapter(getActivity(), this, imagearrayList);
            rvImages.setAdapter(savedImagesAdapter);

        } else {
            // With no files, no adapter is set and image_path stays null, so the share buttons do
            // nothing.
            Toast.makeText(getActivity(), "Image Not Found!!!",
                    Toast.LENGTH_SHORT).show();
        }

        iv_whatsapp.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_share_other.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (image_path != null) {
            // One intent is built per tap and captured by whichever callback runs, so it must be
            // final. Each case only adds a target package or wraps it in a chooser.
            final Intent share = new Intent(Intent.ACTION_SEND);
            String app_link_text = "Hey, Check out my edited photo. Install this app : " +
                    "https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName();
            // getUriForFile throws IllegalArgumentException unless the file lies in a path
            // configured for the "com.minotro.picpro.provider" FileProvider. The grant flag lets
            // the receiving app read that URI.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.minotro.picpro.provider", new File(image_path)));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, app_link_text);
            share.setType("image/*");
            switch (v.getId()) {
                case R.id.iv_whatsapp:
                    // Each case shares only when the callback passes true, and false only writes a
                    // log line.
                    facebookAds.showAdd(new FacebookAds.onDismissAds() {
                        @Override
                        public void isDismiss(boolean b) {
                            if (b) {
                                try {
                                    // setPackage restricts the intent to WhatsApp. If WhatsApp is
                                    // not installed, startActivity throws
                                    // ActivityNotFoundException, which the catch turns into a
                                    // toast.
                                    share.setPackage("com.whatsapp");
                                    startActivity(share);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "WhatsApp doesn't installed",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Log.e("Tag Data ", "Not data");
                            }
                        }
                    });
                    break;

                case R.id.iv_instagram:

                    facebookAds.showAdd(new FacebookAds.onDismissAds() {
                        @Override
                        public void isDismiss(boolean b) {
                            if (b) {
                                shareInstagram(new File(image_path));
                            } else {
                                Log.e("Tag Data ", "Not data");
                            }
                        }
                    });
                    break;

                case R.id.iv_facebook:
                    facebookAds.showAdd(new FacebookAds.onDismissAds() {
                        @Override
                        public void isDismiss(boolean b) {
                            if (b) {
                                // Set only after startActivity returns, so it stays false if the
                                // main Facebook app could not take the intent.
                                boolean isentered = false;
                                try {
                                    share.setPackage("com.facebook.katana");
                                    startActivity(share);
                                    isentered = true;
                                } catch (Exception e) {

                                }

                                // fall back to Facebook Lite when the main app could not be started
                                if (!isentered) {
                                    try {
                                        share.setPackage("com.facebook.lite");
                                        startActivity(share);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "Facebook doesn't installed",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Log.e("Tag Data ", "Not data");
                            }
                        }
                    });
                    break;

                case R.id.iv_share_other:
                    facebookAds.showAdd(new FacebookAds.onDismissAds() {
                        @Override
                        public void isDismiss(boolean b) {
                            if (b) {
                                startActivity(Intent.createChooser(share, "Share Image"));
                            } else {
                                Log.e("Tag Data ", "Not data");
                            }
                        }
                    });

                    break;
            }
        }
    }


    /**
     * Shares f with Instagram only if a launch intent for that package exists, and otherwise shows
     * a toast. The file URI serves only to read the extension, so "photo.png" gives "png" and MIME
     * "image/png". The stream itself is the FileProvider URI with a read grant.
     */
    private void shareInstagram(File f) {
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = packageManager
                .getLaunchIntentForPackage("com.instagram.android");

        if (intent != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(f);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            String mimetype = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
            String app_link_text = "Hey, Check out my edited photo. Install this app : " +
                    "https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName();
            if (extension.equalsIgnoreCase("") || mimetype == null) {
                // no extension or no known MIME type
                shareIntent.setType("image/*");
            } else {
                // if we have extension then let the intent resolve the type
                shareIntent.setType(mimetype);
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, app_link_text);
            Uri screenshotUri = FileProvider.getUriForFile(getActivity(),
                    "com.minotro.picpro.provider", f);

            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Pinning the package sends the intent straight to Instagram instead of through a
            // chooser.
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } else {
            Toast.makeText(getContext(),
                    "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onimageItemClick(String imagepath) {
        // Replaces the default target, so the next share button tap uses this path.
        image_path = imagepath;
    }
}
