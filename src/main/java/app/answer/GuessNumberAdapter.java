/*
 * Fills a six-cell grid with one row of numbers, painting the sixth cell blue and the rest red.
 * Any cell whose value is in the lucky list is switched to the lucky drawable. With an empty list
 * every cell shows "?" in the same colours. The number list is the caller's own list, and
 * setNumbers and clearNumbers change it in place.
 */
package app.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import java.util.List;
import java.util.Objects;

public class GuessNumberAdapter extends RecyclerView.Adapter<GuessNumberAdapter.NumberViewHolder> {

    /**
     * Owned by the caller; setNumbers and clearNumbers mutate this same list object rather than
     * replacing it.
     */
    private List<Integer> numbers;
    private List<Integer> luckyNumbers;
    private Context context;

    public GuessNumberAdapter(Context context, List<Integer> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @NonNull
    @Override
    public GuessNumberAdapter.NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item2, parent, false);
        return new GuessNumberAdapter.NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuessNumberAdapter.NumberViewHolder holder, int position ) {
        // getItemCount is fixed at six, so a non-empty list must hold at least six values for
        // get(position) to succeed.
        if (numbers.size() > 0) {
            Integer item = numbers.get(position);
            String itemString = item.toString();
            // strip the "99" marker from the displayed number
            if (itemString.contains("99")) {
                itemString = itemString.replace("99", "");
            }
            holder.numberText.setText(itemString);
            if (luckyNumbers != null && luckyNumbers.size() > 0) {
                if (position == 5) {
                    holder.background.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.background.setBackgroundResource(R.drawable.guess_red_big);
                }
                // The lucky drawable overrides the red or blue set just above. For example,
                // numbers [3, 8, 15, 21, 30, 7] with lucky [15] paint position 2 lucky, position 5
                // blue and the rest red.
                for (Integer luckyNumber : luckyNumbers
                ) {
                    if (Objects.equals(item, luckyNumber)) {
                        holder.background.setBackgroundResource(R.drawable.guess_lucky);
                    }
                }
            }else {
                if (position == 5) {
                    holder.background.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.background.setBackgroundResource(R.drawable.guess_red_big);
                }
            }
        }else {
            if (position == 5) {
                holder.background.setBackgroundResource(R.drawable.guess_blue_big);
            } else {
                holder.background.setBackgroundResource(R.drawable.guess_red_big);
            }
            holder.numberText.setText("?");
        }
    }


    @Override
    public int getItemCount() {
        // Always six cells whatever the list size; an empty list yields six "?" placeholders.
        return 6;
    }

    /**
     * Copies the values into the existing list instead of keeping the argument; when the field is
     * null nothing is stored and only a redraw is requested.
     */
    public void setNumbers(List<Integer> numbers) {
        if (this.numbers != null){
            this.numbers.clear();
            this.numbers.addAll(numbers);
        }
        notifyDataSetChanged();
    }

    public void setLuckyNumbers(List<Integer> luckyNumbers) {
        this.luckyNumbers = luckyNumbers;
        notifyDataSetChanged();
    }

    /**
     * Emptying the list makes every cell fall back to the "?" placeholder on the next bind.
     */
    public void clearNumbers(){
        if (numbers != null){
            this.numbers.clear();
            notifyDataSetChanged();
        }

    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        ImageView background;

        public NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.img_choose);
            background = itemView.findViewById(R.id.img_back);
        }
    }
}
