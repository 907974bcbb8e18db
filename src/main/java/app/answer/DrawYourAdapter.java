/*
 * Shows a vertical list of draw rows, and each row is its own nested six-column grid drawn by a
 * new GuessNumberAdapter on every bind. setDrawRows and setYourNumbers replace the data and redraw
 * everything. The numbers from setYourNumbers are handed to every row as lucky numbers, so
 * matching cells get the lucky background.
 */
package app.answer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.lannevel.box.R;

import java.util.List;

public class DrawYourAdapter extends RecyclerView.Adapter<DrawYourAdapter.DrawYourViewHolder> {

    private Context context;
    /**
     * Each inner list feeds one nested grid, and that grid always draws six cells, so a non-empty
     * row needs at least six numbers.
     */
    private List<List<Integer>> drawRows;
    /**
     * Null until setYourNumbers is called; null or empty means no row highlights anything.
     */
    private List<Integer> yourNumbers;

    public DrawYourAdapter(Context context, List<List<Integer>> drawRows) {
        Log.d("draw_debug", "LotteryGuessDrawYourAdapter: ");
        this.context = context;
        this.drawRows = drawRows;
    }

    @NonNull
    @Override
    public DrawYourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_guess_draw_your_item,parent,false);
        return new DrawYourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawYourViewHolder holder, int position) {
        List<Integer> rowNumbers = drawRows.get(position);
        // A new layout manager and adapter are set on every bind, so a recycled holder never keeps
        // the previous row's numbers or lucky state.
        GridLayoutManager layoutManager = new GridLayoutManager(context , 6);
        holder.rowsView.setLayoutManager(layoutManager);
        // Holders are recycled, so the spacing decoration is added only on the first bind; adding
        // it each time would stack the gaps.
        if (holder.rowsView.getItemDecorationCount() == 0) {
            GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(6, context.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item),true);
            holder.rowsView.addItemDecoration(gridSpaceDecoration);
        }
        // The nested adapter inflates its cells with the context from
        // RetrofitHttpManager.getContext(), not the one passed to this adapter.
        GuessNumberAdapter numberAdapter = new GuessNumberAdapter(RetrofitHttpManager.getContext(), rowNumbers);
        holder.rowsView.setAdapter(numberAdapter);
        if (yourNumbers != null && yourNumbers.size()  >0  ) {
            numberAdapter.setLuckyNumbers(yourNumbers);
        }
    }

    @Override
    public int getItemCount() {
        return drawRows.size();
    }

    public class DrawYourViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rowsView;
        public DrawYourViewHolder(@NonNull View itemView) {
            super(itemView);
            rowsView = itemView.findViewById(R.id.rlv_your);
        }
    }

    public void setYourNumbers(List<Integer> yourNumbers) {
        this.yourNumbers = yourNumbers;
        notifyDataSetChanged();
    }

    public void setDrawRows(List<List<Integer>> drawRows) {
        this.drawRows = drawRows;
        notifyDataSetChanged();
    }
}
