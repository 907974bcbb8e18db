/*
 * Shows search results as rows with an icon and a name, with the current keyword highlighted in
 * blue through an HTML font tag. Tapping a row posts a code-5 MessageEvent with the name. It then
 * hands the click to LastUseManager by result type: "applet" as a search click, and "quick_app" as
 * a normal click that also posts to the server. setKeyword must run before rows with names bind,
 * and it rebinds every row.
 */
package app.answer;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.Search.entry.SearchEntry;
import com.lannevel.box.message.MessageEvent;

import java.util.List;

/*
 * 搜索结果适配器
 */
public class SearchResultAdapter extends RecyclerView.Adapter {

    private String keyword;
    private Context context;
    private List<SearchEntry.DataBean.ResultBean> results;
    /**
     * Built as the given source plus "_search", so "app" becomes "app_search".
     */
    private String searchSource;

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ResultViewHolder)viewHolder,i);
    }

    public SearchResultAdapter(Context context,List<SearchEntry.DataBean.ResultBean> results,String searchSource){
        this.context = context;
        this.results = results;
        this.searchSource = searchSource + "_search";
    }

    @NonNull
    public ResultViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false));
    }

    public void bindItem(@NonNull ResultViewHolder resultViewHolder, final int position) {
        final SearchEntry.DataBean.ResultBean resultBean = results.get(position);
        if (resultBean == null)
            return;
        String name = resultBean.getName();
        // contains needs a non-null keyword once a name is non-empty. replace is case-sensitive
        // and wraps every match, so name "Ball Ball" with keyword "Ball" gets both words marked.
        if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
            name = name.replace(keyword, "<font color = '#2FA2FF'>" + keyword + "</font>");
        }
        resultViewHolder.nameView.setText(Html.fromHtml(name));
        ImageLoader.load(resultViewHolder.iconView, resultBean.getIcon(),
                5, R.drawable.logo);
        resultViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent for every tapped row, before and whatever its type.
                EventBus.getDefault().post(new MessageEvent(5, resultBean.getName()));
                // A null type, like any type other than "applet" and "quick_app", records
                // nothing.
                if (resultBean.getType() == null) {
                    return;
                }
                switch (resultBean.getType()) {
                    case "applet":
                        LastUseManager.recordSearchClick(resultBean.getName(), resultBean.getReal_id(), resultBean.getId(),
                                resultBean.getLink_url(), resultBean.getIcon(), searchSource);
                        break;
                    case "quick_app":
                        LastUseManager.recordClick(resultBean.getName(), resultBean.getId(), resultBean.getReal_id(),
                                resultBean.getLink_url(), resultBean.getIcon(), resultBean.getDeeplink(), searchSource);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return results == null ? 0 : results.size();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iconView;
        private TextView nameView;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            ViewBackgroundUtils.setBackgroundSafely(itemView, R.drawable.ripple_bg);
        }
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

}
