/*
 * Renders a list of selectable text options, gives each a background from its chosen state, the
 * colour theme and the size, and reports taps to a single listener. Selection lives in each
 * LotteryGuessChooseEnter item. setChooseAt and setChooseByText change that state in place and
 * redraw the whole list, and setClickable limits taps to items that are already chosen.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.joy.entry.LotteryGuessChooseEnter;

import java.util.List;

public class GuessChooseAdapter extends RecyclerView.Adapter<GuessChooseAdapter.ChooseViewHolder> {

    private Context context;

    private List<LotteryGuessChooseEnter> items;
    private OnChooseListener listener;
    /**
     * Defaults to true; it is read when a tap happens, not at bind time, so changing it takes
     * effect without a redraw.
     */
    private boolean clickable = true;
    /**
     * isRedTheme picks red over blue for chosen items and isBigStyle picks the big drawable over
     * the small one; both are fixed at construction.
     */
    private boolean isRedTheme;
    private boolean isBigStyle;

    public GuessChooseAdapter(Context context, List<LotteryGuessChooseEnter> items,boolean isRedTheme, boolean isBigStyle) {
        this.context = context;
        this.items = items;
        this.isRedTheme = isRedTheme;
        this.isBigStyle = isBigStyle;
    }

    @NonNull
    @Override
    public ChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item,parent,false);
        return new ChooseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseViewHolder holder, int position) {
        LotteryGuessChooseEnter item = items.get(position);
        holder.textView.setText(item.getChoose());
        // The two flags and the chosen state give six backgrounds. For example, big style with the
        // blue theme and a chosen item gives guess_blue_big, while any unchosen item gets the gray
        // drawable of its size.
        if(isBigStyle){
            if (item.isChoose()){
                if(isRedTheme){
                    holder.textView.setBackgroundResource(R.drawable.guess_red_big);
                }else{
                    holder.textView.setBackgroundResource(R.drawable.guess_blue_big);
                }
            }else{
                holder.textView.setBackgroundResource(R.drawable.guess_gray_big);
            }
        }else{
            if (item.isChoose()){
                if(isRedTheme){
                    holder.textView.setBackgroundResource(R.drawable.guess_red_small);
                }else{
                    holder.textView.setBackgroundResource(R.drawable.guess_blue_small);
                }
            }else{
                holder.textView.setBackgroundResource(R.drawable.guess_gray_small);
            }
        }
        // position and item are captured at bind time; each selection change below calls
        // notifyDataSetChanged, so cells are rebound and the captured values follow the data.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // when not clickable, only already chosen items still react
                if (!clickable && !item.isChoose()){
                    return;
                }
                if (listener != null){
                    listener.onChoose(position,item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Changes the item inside the list passed to the constructor, so the caller's list sees the
     * new state too; an out-of-range position throws from List.get.
     */
    public void setChooseAt(int position,boolean isChoose){
        items.get(position).setChoose(isChoose);
        notifyDataSetChanged();
    }
    /**
     * Every item whose text equals text is updated, so duplicates all change. text must be
     * non-null because equals is called on it, and when nothing matches no redraw is requested.
     */
    public void setChooseByText(String text,boolean isChoose){
        for (LotteryGuessChooseEnter item: items){
            if (text.equals(item.getChoose())){
                item.setChoose(isChoose);
                notifyDataSetChanged();
            }
        }

    }
    public class ChooseViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public ChooseViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.img_choose);
        }
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops tap reports.
     */
    public void setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public interface OnChooseListener{
        void onChoose(int position, LotteryGuessChooseEnter item);
    }
}
