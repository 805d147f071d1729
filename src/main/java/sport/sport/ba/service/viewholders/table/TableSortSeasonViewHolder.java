/*
 * Shows a season picker row. bindView shows the title and the name of the season whose id matches
 * selectedId. Tapping the text opens a dialog listing the seasons, and choosing one updates the
 * text and passes that season's id to the OnSortSeasonListener given to the constructor.
 */
package sport.sport.ba.service.viewholders.table;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sport.sport.ba.R;
import sport.sport.ba.model.data.Season;

public class TableSortSeasonViewHolder extends RecyclerView.ViewHolder {

	private TextView title;
	private TextView sortText;
	private OnSortSeasonListener listener;

	public TableSortSeasonViewHolder(View itemView, OnSortSeasonListener listener) {
		super(itemView);
		this.listener = listener;
		title = itemView.findViewById(R.id.sort_title);
		sortText = itemView.findViewById(R.id.sort_text);
	}

	public void bindView(final List<Season> seasonList, final String titleString, int selectedId) {
		title.setText(titleString);
		getIndexOfAndSetText(seasonList, selectedId);
		sortText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialogList(seasonList, titleString);
			}
		});
	}

	/**
	 * The loop does not stop early, so with duplicate ids the last match wins. If no id matches,
	 * the old text stays in place.
	 */
	private void getIndexOfAndSetText(List<Season> seasonList, int selectedId) {
		int selectedIndex = -1;
		for (int i = 0; i < seasonList.size(); i++) {
			if (seasonList.get(i).getId() == selectedId) {
				selectedIndex = i;
			}
		}
		if (selectedIndex != -1) {
			sortText.setText(seasonList.get(selectedIndex).getName());
		}
	}

	private void showDialogList(final List<Season> seasonList, String titleString) {
		final Context context = title.getContext();
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_simple_list);
		dialog.setTitle(titleString);
		ListView listView = dialog.findViewById(R.id.select_list_view);
		// The adapter displays each Season using the list item layout. The row position clicked is
		// used directly as the index into seasonList.
		ArrayAdapter<Season> arrayAdapter = new ArrayAdapter<Season>(context, R.layout.spinner_item, seasonList);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Season season = seasonList.get(position);
				sortText.setText(season.getName());
				// The listener gets only the season id, after the label has been updated. The
				// dialog then closes.
				listener.onNewSelectionType(season.getId());
				dialog.dismiss();
			}
		});
		dialog.show();
	}


}
