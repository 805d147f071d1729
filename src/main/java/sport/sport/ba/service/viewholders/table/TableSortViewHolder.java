/*
 * Shows a sort-option row backed by a LinkedHashMap from option keys to display labels. bindView
 * stores the map and keeps its labels in insertion order as an array, which the dialog lists. A
 * chosen label is mapped back to its key and passed to the OnSortTableListener, together with the
 * type given at bind time.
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

import java.util.LinkedHashMap;

import sport.sport.ba.R;

public class TableSortViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView sortText;
    private OnSortTableListener listener;
    /**
     * The map is replaced on every bind. Its insertion order keeps the positions in valuesList
     * lined up with the map entries.
     */
    private LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
    private String[] valuesList;

    public TableSortViewHolder(View itemView, OnSortTableListener listener) {
        super(itemView);
        this.listener = listener;
        title = itemView.findViewById(R.id.sort_title);
        sortText = itemView.findViewById(R.id.sort_text);
    }

    public void bindView(LinkedHashMap<String, String> listSort, String titleString, String textSort, int type) {
        this.hashMap = listSort;
        this.valuesList = listSort.values().toArray(new String[listSort.size()]);

        title.setText(titleString);
        // textSort is a key, and its label is looked up for display.
        sortText.setText(listSort.get(textSort));
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogList(titleString, type);
            }
        });
    }

    private void showDialogList(final String titleString, int type) {
        final Context context = title.getContext();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_simple_list);
        dialog.setTitle(titleString);
        ListView listView = dialog.findViewById(R.id.select_list_view);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, valuesList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes valuesList directly, which matches the adapter
                // built from the same array.
                String value = valuesList[position];
                sortText.setText(value);
                String selectedItem = getKeyByValue(value);
                listener.onSortTable(type, selectedItem);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the first key in insertion order whose label equals value, so duplicate labels
     * always resolve to the earliest key. An unknown label gives an empty string.
     */
    private String getKeyByValue(String value) {
        if (hashMap.containsValue(value)) {
            for (String key : hashMap.keySet()) {
                if (hashMap.get(key).equals(value))
                    return key;
            }
        }
        return "";
    }

}
