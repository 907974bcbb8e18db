/*
 * Binds search-result videos to grid rows in a RecyclerView. Each VideoAdEntity's smallVideoEntity
 * supplies the cover, like and share counts, avatar, nickname and title. Cover and avatar images
 * are loaded through ImageLoader. Counts above 10000 are shortened by formatCount, and row clicks
 * are reported to the listener as the bound position.
 */
package app.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.text.DecimalFormat;
import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VideoAdEntity> videos;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SearchVideoAdapter(Context context, List<VideoAdEntity> videos) {
        this.videos = videos;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding errors are caught and logged with the message only, so one bad item does not
        // crash the list.
        try {
            bindVideoHolder(holder, position);
        } catch (Exception e) {
            Logger.error("AttentionListAdapter", "bindVideoHolder error:" + e.getMessage());
        }
    }

    private void bindVideoHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger.log("AttentionListAdapter", "bindVideoHolder position=" + position);
        // An empty list, a null entry or an entry without smallVideoEntity returns before any view
        // is set, so that row is left as it was.
        if (videos == null || videos.size() <= 0) {
            return;
        }
        if (videos.get(position) == null || videos.get(position).smallVideoEntity == null) {
            return;
        }

        SmallVideoEntity video = videos.get(position).smallVideoEntity;
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // The cover URL is passed to ImageLoader as given; this call sets no placeholder.
        ImageLoader.load(videoViewHolder.coverImage, video.getCover_img());
        videoViewHolder.likeCount.setText(formatCount(video.getLike_count()));
        videoViewHolder.shareCount.setText(formatCount(video.getShare_count()));

        // The listener is read at click time, so one set after binding still receives clicks; the
        // position is the one captured at bind time.
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // An avatar is loaded only when a head URL is present; otherwise a recycled row shows the
        // default one.
        if (!TextUtils.isEmpty(video.getHead())) {
            // The default avatar resource is also passed to the loader for the URL case.
            ImageLoader.load(videoViewHolder.headIcon, video.getHead(), R.drawable.avatar_default_icon);
        } else {
            videoViewHolder.headIcon.setImageResource(R.drawable.avatar_default_icon);
        }
        videoViewHolder.nickName.setText(video.getNick());
        videoViewHolder.descText.setText(video.getTitle());

    }

    /**
     * Counts up to and including 10000 stay as plain digits. Larger ones are divided by 10000 and
     * shown with one decimal and a "w" suffix: 12345 becomes "1.2w", while 10000 stays "10000".
     * The same format is used for share counts.
     */
    private String formatCount(int likeCount) {
        String result = "" + likeCount;
        if (likeCount > 10000) {
            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format((double) likeCount / 10000) + "w";
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView likeCount;
        public TextView shareCount;
        public CircleImageView headIcon;
        public TextView nickName;
        public TextView descText;

        public VideoViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.video_cover);
            likeCount = view.findViewById(R.id.tv_fans_count);
            shareCount = view.findViewById(R.id.tv_share_count);
            // These three views are found through itemView, which super(view) has set to the same
            // view.
            headIcon = itemView.findViewById(R.id.iv_head_icon);
            nickName = itemView.findViewById(R.id.user_nick_name);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
