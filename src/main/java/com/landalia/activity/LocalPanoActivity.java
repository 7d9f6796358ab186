/*
 * Plays one local recording, video or image, handed in through the intent, inside a
 * LocalPanoPlayView. It first sets the panorama cut ratio from the matching contact or from the
 * record, then builds the views. initView must run first because the control bar and the parent
 * layout it looks up are used by the video controls, the panorama mode control and the title bar.
 * The play view reports readiness, progress and play state back through localPanoStateListner,
 * which updates the seek bar and play icon. The seek bar and buttons in turn drive the view
 * through seeks, start and pause, and orientation requests.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.entity.LocalRec.Type;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.widget.LocalPanoPlayView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.landalia.widget.control.MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener;
import com.p2p.core.common.ByteUtils;
import com.p2p.core.pano.PanoController;
import com.selrador.boqicamera.R;

@SuppressLint("NewApi")
public class LocalPanoActivity extends BaseActivity implements OnClickListener
{
    /**
     * Read from the "LocalRec" extra in onCreate and dereferenced at once, so the intent must
     * carry it or the activity fails before any view is set up.
     */
    private LocalRec rec;

    private MediaController controller;

    /**
     * Assigned only for video records; it stays null for images, which is why every callback
     * checks it before use.
     */
    private MonitorRangeSeekBar seekBar;

    private ViewGroup control;

    private ImageView ivPlay;

    private ImageView ivFull;

    private RelativeLayout rlPanoPanrent;
    private MonitorTitleView titleView;
    private LocalPanoPlayView mLocalPano;

    /**
     * Created by initDisplay only for panorama subtypes; showDisplay and DismissDisplay repeat the
     * subtype test instead of checking for null.
     */
    private MonitorPanImConView PanDisplayControl;

    private String path = AppConfig.Relese.LOCALVIDEO_PATH + "/test.mp4";

    private String path1 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    private String path2 = AppConfig.Relese.LOCALVIDEO_PATH + "/test.png";

    /**
     * The max thumb stands for the play position, so only the final selection acts, seeking to
     * maxValue in the same units as MediaDuration, which sets the bar's range.
     */
    private OnMonitorRangeSeekBarChangeListener<Integer> listener = new OnMonitorRangeSeekBarChangeListener<Integer>()
    {

        @Override
        public void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar, Integer minValue, Integer maxValue)
        {}

        @Override
        public void onRangeSeekBarValuesSelected(MonitorRangeSeekBar<?> bar, Integer minValue, Integer maxValue, int thumb)
        {
            if (mLocalPano != null)
            {
                mLocalPano.MediaSeekTo(maxValue);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpano);
        rec = (LocalRec) getIntent().getSerializableExtra("LocalRec");
        String contactId = rec.getContactId();
        Contact contact = FList.getInstance().isContact(contactId);
        // A known contact's ratio wins over the record's; 100 and 0 both leave the controller's
        // ratio unchanged, while for example 85 gives setCutRatio(0.85f).
        if (null != contact)
        {
        	if ((contact.getCutRatio() != 100) && (contact.getCutRatio() != 0))
            {
                PanoController.getInstance().setCutRatio((float) contact.getCutRatio() / 100);
            }
        }
        else
        {
        	// The record keeps its ratio as text; non-numeric, non-empty text makes
        	// Integer.valueOf throw NumberFormatException.
        	String cutRatio=rec.getCutRatio();
        	if (!TextUtils.isEmpty(cutRatio) && !"100".equals(cutRatio) && !"0".equals(cutRatio))
        	{
        		PanoController.getInstance().setCutRatio((float) Integer.valueOf(cutRatio) / 100);
        	}
        }
        // Order matters: initView looks up control and rlPanoPanrent, which the next three calls
        // dereference.
        initView();
        initMediaControllerMutil();
        init360PanoUI();
        initTitleView();
    }

    private void initTitleView()
    {
        titleView = new MonitorTitleView(this);
        titleView.setBackClickListener(new MonitorTitleView.backClickListener()
        {
            @Override
            public void onback()
            {
                finish();
            }
        });
        // Added to the RelativeLayout after any panorama control, so it draws above it.
        rlPanoPanrent.addView(titleView);
        titleView.screenType(0);
    }

    private void initMediaControllerMutil()
    {
        // Only video records show the control bar; images hide it with GONE so it takes no space.
        if (rec != null && rec.type == Type.TypeVideo)
        {
            control.setVisibility(View.VISIBLE);
            seekBar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
            ivPlay = (ImageView) findViewById(R.id.iv_play);
            ivFull = (ImageView) findViewById(R.id.iv_full);
            // The tag holds the configuration's orientation, which setOrition reads on click.
            // changeOritationUI replaces it on every configuration change.
            ivFull.setTag(getResources().getConfiguration().orientation);
            ivPlay.setOnClickListener(this);
            ivFull.setOnClickListener(this);
            seekBar.setOnRangeSeekBarChangeListener(listener);

        }
        else
        {
            control.setVisibility(View.GONE);
        }
    }

    private void init360PanoUI()
    {
        // initDisplay checks the subtype again, so the outer test only skips the call.
        if (rec != null && ByteUtils.isPanoramaType(rec.getSubtype()))
        {
            initDisplay();
        }
    }

    private void initMediaController()
    {
        controller = new MediaController(this);
        controller.setAnchorView(findViewById(R.id.pano_local));
    }

    private void initView()
    {
        mLocalPano = (LocalPanoPlayView) findViewById(R.id.pano_local);
        // Every record gets path, type and subtype; only videos also pass their resolution.
        mLocalPano.setPlayerParems(rec.getFile().getPath(), rec.type, rec.getSubtype());
        if (rec.type == Type.TypeVideo)
        {
            mLocalPano.setPlayerParems(rec.getResolution());
        }
        // Registered before the first onResume, so ready and progress callbacks already find this
        // activity's fields.
        mLocalPano.setLocalPanoStateListner(localPanoStateListner);
        rlPanoPanrent = (RelativeLayout) findViewById(R.id.layout_pano);
        control = (ViewGroup) findViewById(R.id.layout_local_conrol);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mLocalPano != null)
        {
            mLocalPano.onResume();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mLocalPano != null)
        {
            mLocalPano.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Lower trim levels are ignored; only the critical one is passed to the play view.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mLocalPano != null)
            {
                mLocalPano.onTrimMemory();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mLocalPano != null)
        {
            // Media is released before super.onDestroy so the player goes away while the view is
            // still attached.
            mLocalPano.releaseMedia();
        }
        super.onDestroy();
    }

    private LocalPanoPlayView.onLocalPanoStateListner localPanoStateListner = new LocalPanoPlayView.onLocalPanoStateListner()
    {
        @Override
        public void onSDKisReady(LocalPanoPlayView panoPlayView, int type)
        {
            // Images advance to their media once the SDK is ready, videos once their preview is
            // ready; both then show the panorama mode control.
            if (type == Type.TypeImage)
            {
                panoPlayView.NextMedia();
            }
            showDisplay();
        }

        @Override
        public void previewisReady(LocalPanoPlayView panoPlayView, int type)
        {
            if (type == Type.TypeVideo)
            {
                panoPlayView.NextMedia();
            }
            showDisplay();
        }

        @Override
        public void playStar(MediaPlayer mediaPlayer)
        {
            if (seekBar != null)
            {
                // The bar's range becomes 0 to the media duration, matching the units MediaSeekTo
                // receives from the listener.
                seekBar.setRangeValues(0, mLocalPano.MediaDuration());
            }

        }

        @Override
        public void playEnd(MediaPlayer mp)
        {
            if (ivPlay != null)
            {
                ivPlay.setImageResource(R.drawable.selector_playback_play);
            }
            if (seekBar != null)
            {
                // At the end the thumb is pushed to the absolute maximum, so the bar reads as
                // complete even if the last progress report fell short.
                seekBar.setSelectedMaxValue(seekBar.getAbsoluteMaxValue());
            }

        }

        @Override
        public void viewOnclick(LocalPanoPlayView panoPlayView, int type)
        {
            if (type == Type.TypeVideo && controller != null)
            {
            }
        }

        @Override
        public void onProgressChange(LocalPanoPlayView panoPlayView, int type, int progress)
        {
            if (type == Type.TypeVideo)
            {
                if (seekBar != null)
                {
                    // The thumb is placed one past the reported progress; progress 41 puts it at
                    // 42.
                    seekBar.setSelectedMaxValue(progress + 1);
                }
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlaying)
        {
            if (ivPlay != null)
            {
                // The icon shows pause while playing and play while paused.
                if (isPlaying)
                {
                    ivPlay.setImageResource(R.drawable.selector_playback_pause);
                }
                else
                {
                    ivPlay.setImageResource(R.drawable.selector_playback_play);
                }
            }
        }
    };

    @Override
    protected boolean isSetStatusColor()
    {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        changeOritationUI(newConfig.orientation);
    }

    private void changeOritationUI(int oritation)
    {
        if (ivFull != null)
        {
            // The tag is replaced for every orientation, but the icon changes only for landscape
            // and portrait.
            ivFull.setTag(oritation);
            if (oritation == Configuration.ORIENTATION_LANDSCAPE)
            {
                ivFull.setImageResource(R.drawable.selector_localplayback_half);
            }
            else if (oritation == Configuration.ORIENTATION_PORTRAIT)
            {
                ivFull.setImageResource(R.drawable.selector_localplayback_full);
            }
        }
    }

    /**
     * Every value other than ORIENTATION_LANDSCAPE maps to
     * changeOritation(SCREEN_ORIENTATION_LANDSCAPE).
     */
    private void setOrition(int oration)
    {
        switch (oration)
        {
            // A landscape configuration means the screen is already landscape, so the button asks
            // for portrait.
            case Configuration.ORIENTATION_LANDSCAPE:
                mLocalPano.changeOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                mLocalPano.changeOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_play:
                // Only the playback state is toggled here; the icon follows later through
                // onPlayStateChange.
                if (mLocalPano.MediaisPlaying()) mLocalPano.MediaPause();
                else
                {
                    mLocalPano.MediaStart();
                }
                break;
            case R.id.iv_full:
                // The tag is always an Integer, stored by initMediaControllerMutil and
                // changeOritationUI.
                setOrition((Integer) v.getTag());
                break;
            default:
                break;
        }
    }

    private void initDisplay()
    {
        if (rec != null && ByteUtils.isPanoramaType(rec.getSubtype()))
        {
            // Any earlier control found by its tag is removed, so repeated calls leave exactly one
            // in the layout.
            View mDisplay = rlPanoPanrent.findViewWithTag("PanDisplayControl");
            if (null != mDisplay)
            {
                rlPanoPanrent.removeView(mDisplay);
            }
            // A fresh Contact carries only the record's subtype, which is enough for building the
            // control.
            Contact mContact = new Contact();
            mContact.setSubType(rec.getSubtype());
            PanDisplayControl = new MonitorPanImConView(this, mContact, 1);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            rlPanoPanrent.addView(PanDisplayControl);
            // It starts hidden; showDisplay reveals it once the play view reports ready.
            PanDisplayControl.dissMiss();
        }
        else
        {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }

    private void showDisplay()
    {
        if (rec != null && ByteUtils.isPanoramaType(rec.getSubtype()))
        {
            PanDisplayControl.show();
        }
    }

    private void DismissDisplay()
    {
        if (rec != null && ByteUtils.isPanoramaType(rec.getSubtype()))
        {
            PanDisplayControl.dissMiss();
            // Besides hiding it, the control is detached from the layout; initDisplay would have
            // to run again to add it back.
            rlPanoPanrent.removeView(PanDisplayControl);
        }
    }

    @Override
    public int getPageCode()
    {
        return 116;
    }

    private void changePanMode(int index, int viewtype)
    {
        // Only viewtype 0 changes anything; other view types are ignored.
        switch (viewtype)
        {
            case 0:
                // Indices 0 to 4 pick a mode in order, and any other index falls back to
                // PM_NAVSPHERE, the same as 4; index 7, for example, gives PM_NAVSPHERE.
                if (index == 0)
                {
                    PanoController.getInstance().setShowMode("PM_QUARTER");
                }
                else if (index == 1)
                {
                    PanoController.getInstance().setShowMode("PM_2PLANE");
                }
                else if (index == 2)
                {
                    PanoController.getInstance().setShowMode("PM_NAVMIX");
                }
                else if (index == 3)
                {
                    PanoController.getInstance().setShowMode("PM_CYLINDER");
                }
                else if (index == 4)
                {
                    PanoController.getInstance().setShowMode("PM_NAVSPHERE");
                }
                else
                {
                    PanoController.getInstance().setShowMode("PM_NAVSPHERE");
                }
                break;
            default:
                break;
        }
    }

    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner()
    {

        @Override
        public void onItemClick(View view, int index, int viewtype)
        {
            // Item taps go straight to changePanMode with the index and view type they report.
            changePanMode(index, viewtype);
        }

        @Override
        public void onItemPress(View convertView, int position, boolean isPress)
        {
        }

        @Override
        public void onControlClick(ViewGroup viewGroup, View v)
        {
            // Control taps act only when the sender is a MonitorPanImConView; other view groups
            // are ignored.
            if (viewGroup instanceof MonitorPanImConView)
            {
                ((MonitorPanImConView) viewGroup).changeControl();
            }
        }
    };
}
