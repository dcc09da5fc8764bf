/*
 * Lists the videos for one teaching duty as draggable rows. The duty id and class id come from
 * fragment arguments made by getInstance. One request returns both the class size and the video
 * list. The data parser keeps the size in mClazzMembers and passes only the videos on as the list.
 * Each row then draws a completion ring out of that size, coloured tags and a thumbnail. Its tap
 * targets open the player or the completion screen for that video.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.activity.CompletionActivity;
import com.sytetor.smart.classroom_teacher.activity.ExoVideoActivity;
import com.sytetor.smart.classroom_teacher.entity.Video;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.sytetor.smart.classroom_teacher.framework.ui.ArcProgress;
import com.like.rapidui.base.BaseListFragment;
import com.like.rapidui.base.DataParser;
import com.like.rapidui.base.Request;
import com.like.rapidui.utils.ViewUtils;
import com.like.widget.TagView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends BaseListFragment<Video> {
    private BaseItemDraggableAdapter<Video, BaseViewHolder> mBaseAdapter;
    private int mDutyId;
    private int mStart;
    private int mClazzId;
    /**
     * Four tag background colours that the tags cycle through in convert.
     */
    private int[] mTagColors = new int[]{
            Color.parseColor("#e3414f"),
            Color.parseColor("#e67500"),
            Color.parseColor("#33b5e5"),
            Color.parseColor("#18b15f")};

    public CourseFragment() {
    }

    /**
     * Stores both ids in the arguments Bundle rather than in fields, because Android rebuilds
     * fragments through the no-arg constructor and gives the saved arguments back. onCreate reads
     * them from there.
     */
    public static CourseFragment getInstance(int dutyId, int clazzId) {
        CourseFragment fragment = new CourseFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("dutyId", dutyId);
        arguments.putInt("clazzId", clazzId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance. getArguments() would be null for one
        // made with the bare constructor.
        mClazzId = getArguments().getInt("clazzId");
        mDutyId = getArguments().getInt("dutyId");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads once when the view is created, not on every resume.
        load();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_course;
    }

    @Override
    public int getItemView() {
        return R.layout.play;
    }

    @Override
    public boolean getEnableLoadMore() {
        // Paging is off, so the single response has to carry every video for the duty.
        return false;
    }

    @Override
    public boolean getEnableDrag() {
        return true;
    }

    // Reads the class size from the response and hands only the video list on to the list parser
    @Override
    public DataParser getDataParser() {
        // Expects a JSON object with clazzMembers and video fields. It writes the video list back
        // out as a JSON string for the base list parser. mClazzMembers is set as a side effect
        // before the rows built from that list are bound. For example, a reply with clazzMembers
        // 30 and three videos leaves mClazzMembers at 30 and hands on a three-element array.
        return s -> {
            Dto dto = mJson.fromJson(s, Dto.class);
            mClazzMembers = dto.getClazzMembers();
            return mJson.toJson(dto.getVideo());
        };
    }

    private int mClazzMembers;

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
    }

    /**
     * Shape of the combined response. mJson fills it by matching the field names clazzMembers and
     * video.
     */
    private class Dto {
        private int clazzMembers;
        private List<Video> video;

        public List<Video> getVideo() {
            return video;
        }

        public void setVideo(List<Video> video) {
            this.video = video;
        }

        public int getClazzMembers() {
            return clazzMembers;
        }

        public void setClazzMembers(int clazzMembers) {
            this.clazzMembers = clazzMembers;
        }
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_VIDEO_MANAGER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>(16);
        // Sends only the duty id. mClazzId is not part of this request and is used only when
        // opening the completion screen.
        params.put("teacherDutyId", "" + mDutyId);
        return params;
    }

    @Override
    public void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.ifw_times, item.getVisitTimes() + "");
        // Keeps only the first ten characters of the creation time. A string shorter than that
        // makes substring throw.
        helper.setText(R.id.ifw_date, item.getCreateTime().substring(0, 10));

        ArcProgress progress = helper.getView(R.id.progress);
        // The ring's maximum is the class size from the latest response. With 30 members and 12
        // completed students, it shows 12 of 30.
        progress.setMax(mClazzMembers);
        progress.setProgress(item.getCompletedStudents());

        if (TextUtils.isEmpty(item.getAvatar())) {
            // An empty avatar is replaced by ApiUrl.DOMAIN and written back into the item, so
            // later binds of this row load the same address. If it fails to load, error() shows
            // the logo.
            item.setAvatar(ApiUrl.DOMAIN);
        }
        Picasso.get().load(item.getAvatar()).error(R.mipmap.logo).into((ImageView) helper.getView(R.id.avatar));

        TagView tagView = helper.getView(R.id.tags);
        // Rows are recycled, so tags from an earlier item are cleared before this item's tags are
        // added.
        tagView.removeAll();
        if (!TextUtils.isEmpty(item.getTag())) {
            // i is pre-incremented, so the first tag uses colour index 1. Tags one to five get
            // indexes 1, 2, 3, 0, 1.
            int i = 0;
            for (String tag : item.getTag().split(",")) {
                tagView.newTag(tag)
                        .background(new ColorDrawable(mTagColors[++i % 4]))
                        .textSize(ViewUtils.getInstance(getContext()).dipToPx(8.0F))
                        .padding(ViewUtils.getInstance(getContext()).dipToPx(4.0F))
                        .textColor(Color.WHITE)
                        .add();
            }
        }

        helper.setText(R.id.tv_name, item.getTitle());
        // The whole row and the lock area both open the player with only the video id.
        helper.itemView.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", item.getId());
            jumpTo(ExoVideoActivity.class, params);
        });
        helper.getView(R.id.layout_lock).setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", item.getId());
            jumpTo(ExoVideoActivity.class, params);
        });

        // The result area also passes the class id, so CompletionActivity gets both ids.
        helper.getView(R.id.layout_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>(16);
                params.put("videoId", item.getId());
                params.put("clazzId", mClazzId);
                jumpTo(CompletionActivity.class, params);
            }
        });

    }
}
