/*
 * Carries an array of chosen ids, written to JSON under the key selected exactly as the
 * constructor received it.
 */
package sport.sport.ba.model.data.tags;

import com.google.gson.annotations.SerializedName;

public class TagOut {
    @SerializedName("selected")
    private Long[] selectedList;

    public TagOut(Long[] selectedList) {
        this.selectedList = selectedList;
    }

    public Long[] getSelectedList() {
        return selectedList;
    }
}
