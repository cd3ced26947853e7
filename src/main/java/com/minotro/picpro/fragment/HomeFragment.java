/*
 * Home screen with six tiles. Each tile plays a click sound, animates its icon, logs a
 * select-content event to Firebase Analytics and a viewed-content event to the Facebook logger,
 * then opens a screen. Four tiles go through the system image picker first, using request codes
 * 100 to 103, and onActivityResult sends the picked URI to the matching editor. The camera and
 * design tiles start their activities directly. Taps are ignored until Dexter reports that the
 * storage and camera permissions are all granted. A permanent denial offers a dialog leading to
 * the app's settings screen, which is opened with request code 301. Every third successful pick,
 * counted in a static field on helper, also calls facebookAds.showAdd.
 */
package com.minotro.picpro.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.BackgroudEraserActivity;
import com.minotro.picpro.CameraActivity;
import com.minotro.picpro.CustomCollageActivity;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.ImageEditingActivity;
import com.minotro.picpro.NineCutActivity;
import com.minotro.picpro.R;
import com.minotro.picpro.TabbedActivity;
import com.minotro.picpro.helper.helper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {


    private LinearLayout llPhoto, llSelfieCam, llDesign, llCollage, ll9Cut, llBackgroundErase;
    private ImageView ivChooseImage, ivSelfieCam, ivDesign, ivCollage, iv9Cut, ivBackgroundErase;
    /**
     * Set to true only when all three permissions are granted, and never set back to false.
     * onClick therefore does nothing before that report arrives, or if any permission is refused.
     */
    private boolean isPermission = false;


    private FirebaseAnalytics mFirebaseAnalytics;
    FacebookAds facebookAds;
    AppEventsLogger logger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // onClick and logViewedContentEvent rely on these three objects, and the click listeners
        // are attached only after they are created in this method.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        facebookAds = new FacebookAds(getActivity());

        llPhoto = (LinearLayout) view.findViewById(R.id.llPhoto);
        llSelfieCam = (LinearLayout) view.findViewById(R.id.llSelfieCam);
        llDesign = (LinearLayout) view.findViewById(R.id.llDesign);
        llCollage = (LinearLayout) view.findViewById(R.id.llCollage);
        ll9Cut = (LinearLayout) view.findViewById(R.id.ll9Cut);
        llBackgroundErase = (LinearLayout) view.findViewById(R.id.llBackgroundErase);

        ivChooseImage = (ImageView) view.findViewById(R.id.ivChooseImage);
        ivSelfieCam = (ImageView) view.findViewById(R.id.ivSelfieCam);
        ivDesign = (ImageView) view.findViewById(R.id.ivDesign);
        ivCollage = (ImageView) view.findViewById(R.id.ivCollage);
        iv9Cut = (ImageView) view.findViewById(R.id.iv9Cut);
        ivBackgroundErase = (ImageView) view.findViewById(R.id.ivBackgroundErase);


        llPhoto.setOnClickListener(this);
        llSelfieCam.setOnClickListener(this);
        llDesign.setOnClickListener(this);
        llCollage.setOnClickListener(this);
        ll9Cut.setOnClickListener(this);
        llBackgroundErase.setOnClickListener(this);

        // Asked each time the view is created. Tiles respond only after the asynchronous report
        // sets isPermission.
        requestPermission();

        return view;
    }

    @Override
    public void onClick(View v) {

        if (isPermission) {
            Bundle bundle = new Bundle();
            // A new player is made per tap and released when its sound completes.
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the null
            // check before each start.
            MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.click_sound);
            switch (v.getId()) {
                case R.id.llPhoto:
                    if (mp != null)
                        mp.start();
                    // The animation is loaded fresh on each tap. It runs on the icon while the
                    // picker or next screen is being started.
                    ivChooseImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    // Each tile sends the same id and name to Firebase here and to the Facebook
                    // logger on the next line, so reports from both services can be matched by
                    // these values.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Photo");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "Photo", "1");

                    // Opening the picker with 100 routes the chosen image to ImageEditingActivity
                    // in onActivityResult.
                    openGallery(100);
                    break;
                case R.id.llSelfieCam:
                    if (mp != null)
                        mp.start();
                    ivSelfieCam.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SelfieCam");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "SelfieCam", "2");

                    // Center of the tapped tile in its parent's coordinates. getX returns a float,
                    // while getWidth()/2 uses integer division: for example, x 40.0 and width 101
                    // give 40.0 + 50 = 90. The two values travel as the circular reveal extras.
                    int x = (int) (v.getX() + v.getWidth() / 2);
                    int y = (int) (v.getY() + v.getHeight() / 2);

                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", x);
                    intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", y);

                    ActivityCompat.startActivity(getActivity(), intent, null);
                    // Passing zero for both animations turns off the default activity transition
                    // for this start.
                    getActivity().overridePendingTransition(0, 0);
                    break;
                case R.id.llDesign:
                    if (mp != null)
                        mp.start();
                    ivDesign.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "3");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Design");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "Design", "3");


                    // Design opens TabbedActivity directly with no picker, so no request code is
                    // involved.
                    Intent i = new Intent(getActivity(), TabbedActivity.class);
                    startActivity(i);
                    break;
                case R.id.llCollage:
                    if (mp != null)
                        mp.start();
                    ivCollage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "4");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Collage");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "Collage", "4");

                    // Code 101 routes the pick to CustomCollageActivity.
                    openGallery(101);
                    break;

                case R.id.ll9Cut:
                    if (mp != null)
                        mp.start();

                    iv9Cut.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "5");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "9Cut");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "9Cut", "5");

                    // Code 102 routes the pick to NineCutActivity.
                    openGallery(102);
                    break;
                case R.id.llBackgroundErase:
                    if (mp != null)
                        mp.start();
                    ivBackgroundErase.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.image_click));

                    // This tile sends id "7" and the name "Backgroud Erase" to both loggers, so
                    // any report filter must use these exact strings.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "7");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Backgroud Erase");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Category");

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    logViewedContentEvent("Category", "Backgroud Erase", "7");

                    // Code 103 routes the pick to BackgroudEraserActivity.
                    openGallery(103);
                    break;
            }
            try {
                // Any exception here is only printed. The tap's activity or picker has already
                // been started above.
                mp.setOnCompletionListener(MediaPlayer::release);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First checks that some app can handle ACTION_PICK. If none can, or if the start still throws
     * ActivityNotFoundException, a toast is shown instead. When the fragment is detached and
     * getActivity() is null, nothing happens, not even the toast.
     */
    public void openGallery(int requestCode) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (getActivity() != null) {
            if (pickPhoto.resolveActivity(getActivity().getPackageManager()) != null) {
                try {
                    startActivityForResult(pickPhoto, requestCode);
                } catch (ActivityNotFoundException e) {
                    helper.showToast(getActivity(), "Gallery app not install your Device");
                    e.printStackTrace();
                }
            } else {
                helper.showToast(getActivity(), "Gallery app not install your Device");
            }
        }
    }

    /**
     * Sends one EVENT_NAME_VIEWED_CONTENT event carrying the three arguments as content type,
     * content and content id. It uses the logger created in onCreateView, so it must run after
     * that method.
     */
    public void logViewedContentEvent(String contentType, String contentData, String contentId) {

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);

        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent shows the toast. An OK result whose request code
        // matches no branch, and any result from the settings screen (301), are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            // Each branch reads the picked URI as a string and passes it under IMAGE_PATH, and
            // only the target activity differs: 100 photo editor, 101 collage, 102 nine-cut, 103
            // background eraser.
            if (requestCode == 100) {
                String image = String.valueOf(data.getData());

                // The counter is a static field, so it counts across all four branches and
                // survives this fragment being recreated. Picks 3, 6 and 9 show the ad, while
                // picks 1, 2, 4 and 5 do not.
                helper.PHOTO_OPEN_COUNT++;
                if (helper.PHOTO_OPEN_COUNT % 3 == 0) {

                    // The ad call comes before startActivity, and the editor is started in the
                    // same pass whether or not an ad was requested.
                    facebookAds.showAdd();
                }
                Log.e("PHOTO_COUNT", "" + helper.PHOTO_OPEN_COUNT);

                Intent imageIntent = new Intent(getActivity(), ImageEditingActivity.class);
                imageIntent.putExtra("IMAGE_PATH", image);
                startActivity(imageIntent);
            } else if (requestCode == 101) {
                String image = String.valueOf(data.getData());

                helper.PHOTO_OPEN_COUNT++;
                if (helper.PHOTO_OPEN_COUNT % 3 == 0) {

                    facebookAds.showAdd();
                }
                Log.e("PHOTO_COUNT", "" + helper.PHOTO_OPEN_COUNT);

                Intent imageIntent = new Intent(getActivity(), CustomCollageActivity.class);
                imageIntent.putExtra("IMAGE_PATH", image);
                startActivity(imageIntent);
            } else if (requestCode == 102) {
                String image = String.valueOf(data.getData());

                helper.PHOTO_OPEN_COUNT++;
                if (helper.PHOTO_OPEN_COUNT % 3 == 0) {

                    facebookAds.showAdd();
                }
                Log.e("PHOTO_COUNT", "" + helper.PHOTO_OPEN_COUNT);

                Intent imageIntent = new Intent(getActivity(), NineCutActivity.class);
                imageIntent.putExtra("IMAGE_PATH", image);
                startActivity(imageIntent);
            } else if (requestCode == 103) {
                String image = String.valueOf(data.getData());

                helper.PHOTO_OPEN_COUNT++;
                if (helper.PHOTO_OPEN_COUNT % 3 == 0) {

                    facebookAds.showAdd();
                }
                Log.e("PHOTO_COUNT", "" + helper.PHOTO_OPEN_COUNT);

                Intent imageIntent = new Intent(getActivity(), BackgroudEraserActivity.class);
                imageIntent.putExtra("IMAGE_PATH", image);
                startActivity(imageIntent);
            }

        } else if (requestCode != 301) {
            // Shown for a cancel or a null intent on codes 100 to 103 and on any other code except
            // 301.
            Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPermission() {
        // Dexter requests all three permissions at once and reports them together in a single
        // MultiplePermissionsReport.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Granting only some of the permissions leaves isPermission false, so
                        // every tile stays inactive.
                        if (report.areAllPermissionsGranted()) {
                            isPermission = true;
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            try {
                                // Permanent denial can come together with partial grants. Because
                                // the system will not prompt again, the dialog is the only route
                                // offered.
                                showSettingsDialog();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Only a toast is shown, and isPermission keeps its current value.
                        Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * The Cancel button only closes the dialog. isPermission stays false until a later report says
     * all permissions are granted, which can happen the next time onCreateView runs.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Request code 301 lets onActivityResult skip the "Not Selected" toast when the user
        // returns from settings. Nothing in this class rechecks permissions on that return.
        startActivityForResult(intent, 301);
    }

}
