/*
 * Footer row for a news list with a fixed height of margin_huge that spans the full width,
 * optionally filled with a background colour.
 */
package sport.sport.ba.service.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sport.sport.ba.R;

public class NewsFooterViewHolder extends RecyclerView.ViewHolder {

    public NewsFooterViewHolder(View itemView){
        super(itemView);

        // The height comes from the dimension resource converted to whole pixels.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_huge)));

    }

    public NewsFooterViewHolder(View itemView, int color){
        super(itemView);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_huge)));

        // color is an ARGB value, not a colour resource id.
        itemView.setBackgroundColor(color);
    }
}
