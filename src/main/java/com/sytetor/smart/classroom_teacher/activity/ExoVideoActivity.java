/*
 * A video detail screen that plays one video with ExoPlayer in a header player view and lists its
 * comments through BaseListActivity. On resume, if no Video has been loaded yet, it requests the
 * video info by id. The response is parsed into Video, then the comment list is loaded, the header
 * is filled and a media source built from vodId is prepared on the player. The player starts on
 * resume, pauses on stop and is released on destroy. Orientation follows the sensor, and
 * updatePlayerViewMode resizes the player for the current orientation.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Comment;
import com.sytetor.smart.classroom_teacher.entity.Video;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.McPlayerView;
import com.like.rapidui.base.BaseListActivity;
import com.like.rapidui.base.Request;
import com.like.rapidui.ui.icon.widget.IconFontWrapLayout;
import com.like.rapidui.ui.picasso.transformation.CircleTransformation;
import com.like.rapidui.utils.ViewUtils;
import com.like.widget.TagView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放界面。使用的是exoplayer的播放器。支持自动转向
 *
 */
public class ExoVideoActivity extends BaseListActivity<Comment> {

    /**
     * Read from the "videoId" extra and sent as the id for both the info request and the comment
     * request.
     */
    private int mVideoId;
    /**
     * Null until the info response arrives. onResume uses this to request the info only once.
     */
    private Video mVideo;

    private TagView mTags;
    private TextView mTitle;//视频标题
    private McPlayerView mPlayerView;
    private TextView mVideoTitle;//视频标题
    private ExoPlayer mExoPlayer;
    private IconFontWrapLayout mIfwComment;// 评论
    private IconFontWrapLayout mIfwTimes;// 播放次数
    /**
     * Four colours cycled through by tag position.
     */
    private int[] mTagColors = {Color.parseColor("#e3414f"), Color.parseColor("#e67500"),
            Color.parseColor("#33b5e5"), Color.parseColor("#18b15f")};

    @Override
    public View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_head_video, null);
        mTitle = view.findViewById(R.id.tv_name);
        mTags = view.findViewById(R.id.tags);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRequestedOrientation with SENSOR lets the screen rotate with the device even where
        // auto-rotate is turned off.
        mVideoId = mExtra.getInt("videoId");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//让设备自转
        mIfwComment = findViewById(R.id.ifw_comment);
        mIfwTimes = findViewById(R.id.ifw_times);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // Created once per activity and released only in onDestroy. onStop pauses it and onResume
        // plays it again.
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // With playWhenReady set, playback starts as soon as prepare has buffered enough, without
        // user input.
        mExoPlayer.setPlayWhenReady(true);//自动播放

        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setPlayer(mExoPlayer);
        PlayerControlView controlView = mPlayerView.getController();
        // The back icon inside the controller overlay closes the screen.
        controlView.findViewById(R.id.back).setOnClickListener(v -> finish());
        mVideoTitle = controlView.findViewById(R.id.title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once mVideo is set, later resumes skip the request, so returning to the screen does not
        // reload or re-prepare the video.
        if (mVideo == null) {
            Map<String, String> params = new HashMap<>(16);
            params.put("videoId", mVideoId + "");
            load(ApiUrl.API_VIDEO_INFO, params, null, "初始化..");
        }

        // Reapplied on every resume because the orientation may have changed while the screen was
        // away.
        updatePlayerViewMode();
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is only paused here, not released, so the prepared source and position
        // survive until onResume.
        mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        if (mExoPlayer != null) {
            mExoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    /**
     * 这些机型在横屏时不进行全屏设置
     */
    private boolean isStrangePhone() {
        // Matches a fixed set of devices by Build.DEVICE, two of them only with a given
        // manufacturer. On these, landscape still enlarges the player but leaves the system bars
        // in place.
        return Build.DEVICE.equalsIgnoreCase("mx5") || Build.DEVICE.equalsIgnoreCase("Redmi Note2") || Build.DEVICE.equalsIgnoreCase("Z00A_1") || Build.DEVICE.equalsIgnoreCase("hwH60-L02") || Build.DEVICE.equalsIgnoreCase("hermes") || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu")) || (Build.DEVICE.equalsIgnoreCase("m1metal") && Build.MANUFACTURER.equalsIgnoreCase("Meizu"));
    }

    private void updatePlayerViewMode() {
        if (mPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();
                // The height is 9/16 of the width reported by ViewUtils, for a 16:9 frame. For
                // example, a width of 1080 gives 607.5, truncated to 607.
                layoutParams.height = (int) (ViewUtils.getInstance(this).getWidth() * 9f / 16f);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Immersive sticky mode hides the status and navigation bars. They return
                    // briefly on a swipe and then hide again.
                    mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_VIDEO_COMMENT;
    }

    @Override
    public Map<String, String> getParams_2() {
        // Comment requests are keyed by the same video id as the info request.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", mVideoId + "");
        return params;
    }

    private void updateVideoInfo() {
        // Two title views are filled: mVideoTitle in the controller overlay and mTitle in the list
        // header.
        mVideoTitle.setText(mVideo.getTitle());

        mTitle.setText(mVideo.getTitle());
        mIfwComment.setTitle(mVideo.getVideoCommentCount() + "").commit();
        mIfwTimes.setTitle(mVideo.getVisitTimes() + "").commit();
        // Old tags are cleared first, so a repeated update does not duplicate them.
        mTags.removeAll();
        if (!TextUtils.isEmpty(mVideo.getTag())) {
            int i = 0;
            for (String tag : mVideo.getTag().split(",")) {
                // i is incremented before use, so the first tag gets mTagColors[1]. For example,
                // five tags take colours at indexes 1, 2, 3, 0, 1.
                i++;
                mTags.newTag(tag)
                        .background(new ColorDrawable(mTagColors[i % 4]))
                        .textSize(ViewUtils.getInstance(this).dipToPx(8))
                        .padding(ViewUtils.getInstance(this).dipToPx(4))
                        .textColor(Color.WHITE)
                        .add();
            }
        }
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
        // Both the info request and the comment requests arrive here. Only the info URL is handled
        // in this method; the rest is left to super.
        if (ApiUrl.API_VIDEO_INFO.equals(request.getUrl())) {
            // The response body is parsed as JSON into Video.
            mVideo = mJson.fromJson((String) response, Video.class);
            // Starts the comment list load through getUrl and getParams_2, now that the video info
            // has arrived.
            load();
            updateVideoInfo();

            DataSource.Factory httpDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "RapidDevFrame"), new DefaultBandwidthMeter());
            // vodId is used as the media URI. ExtractorMediaSource handles progressive files, not
            // adaptive streams.
            MediaSource videoSource = new ExtractorMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(mVideo.getVodId()), null, null);
            mExoPlayer.prepare(videoSource);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_exo_video;
    }

    @Override
    public int getItemView() {
        return R.layout.item_comment;
    }

    @Override
    public void convert(BaseViewHolder helper, Comment item) {
        // Picasso rejects an empty path, so a missing avatar is replaced by ApiUrl.DOMAIN. When
        // that does not load as an image, the logo error image is shown.
        if (TextUtils.isEmpty(item.getUserAvatar())) {
            item.setUserAvatar(ApiUrl.DOMAIN);
        }

        Picasso.get().load(item.getUserAvatar())
                .error(R.mipmap.logo)
                .transform(new CircleTransformation())
                .into((ImageView) helper.getView(R.id.avatar));

        helper.setText(R.id.tv_name, item.getUserName());
        helper.setText(R.id.tv_comment, item.getComment());
    }
}
