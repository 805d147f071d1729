/*
 * Backs a paged RecyclerView of quiz results and binds each row through QuizResultVH.
 */
package sport.sport.ba.ui.poll.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sport.sport.ba.R
import sport.sport.ba.model.poll.QuizResultData

class QuizResultAdapter(private val inflater: LayoutInflater, private val list: MutableList<QuizResultData>) : RecyclerView.Adapter<QuizResultVH>() {

    /**
     * Page 1 clears the list and any other page appends to it. For example, page 1 with 20 items
     * and then page 2 with 20 gives 40 rows. The list passed to the constructor is changed in
     * place.
     */
    fun add(list: List<QuizResultData>, page: Int) {
        if (page == 1) this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizResultVH {
        val vh = inflater.inflate(R.layout.item_quiz_result, parent, false)
        return QuizResultVH(vh)
    }

    override fun onBindViewHolder(holder: QuizResultVH, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount() = list.size

}
