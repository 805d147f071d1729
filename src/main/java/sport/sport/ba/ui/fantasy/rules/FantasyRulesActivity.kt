/*
 * Screen that fetches one fantasy rule through the service and shows its title and its text
 * rendered as HTML.
 */
package sport.sport.ba.ui.fantasy.rules

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import sport.sport.ba.R
import sport.sport.ba.model.fantasy.FantasyRule
import sport.sport.ba.service.utils.readHtml
import sport.sport.ba.ui.ActivityBase

class FantasyRulesActivity : ActivityBase() {

    override val layoutResId: Int = R.layout.activity_fantasy_rules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // makeRequest gets the progress bar along with the call, and the lambda fills the title
        // and hands the rule text to readHtml.
        makeRequest(service?.getFantasyRule(), findViewById<ProgressBar>(R.id.progressBar)) { it: FantasyRule ->
            findViewById<TextView>(R.id.rule_title).text = it.title
            val element = findViewById<TextView>(R.id.rule_text)
            element.readHtml(it.text)
        }
    }
}
