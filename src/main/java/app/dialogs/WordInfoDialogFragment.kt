/*
 * Shows a word's clue text in an AlertDialog that has a close button and, for generated clues, a
 * trash toggle. newInstance stores the clue, the word and the generated flag in the arguments.
 * onCreate reads them and injects the database and TrackerHub, and onCreateDialog builds the view.
 * Tapping the trash button flips its activated state and passes that state to updateClueDisabled.
 * That method tracks the event and writes the disabled flag to the database inside an Rx
 * Completable.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ads.AppUtils
import ads.SchedulerTransformers
import analytics.TrackerHub
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import javax.inject.Inject

class WordInfoDialogFragment : DialogFragment() {

    private var word: String? = null
    private var clue: String? = null
    private var generated = false
    private var trashButtonView: View? = null
    private var genClue: DbGenClue? = null

    @Inject lateinit var database: CrossDatabase
    @Inject lateinit var analytics: TrackerHub
    /**
     * Holds the most recent database update. It starts as an empty disposable so that onDestroy
     * can always call dispose on it.
     */
    private var subscription: Disposable = Disposable.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments!!
        word = args.getString(KEY_WORD)
        clue = args.getString(KEY_TEXT)
        generated = args.getBoolean(KEY_GENERATED)
        (context!!.applicationContext as App).component().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_word_info, null)
        builder.setView(view)

        val args = arguments
        if (args != null) {
            view.findViewById<TextView>(R.id.tv_text).text = args.getString(KEY_TEXT)
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }

        // The trash toggle stays hidden unless the clue was generated, so only generated clues
        // offer the disable action.
        if (generated) {
            trashButtonView = view.findViewById(R.id.btn_trash)
            trashButtonView?.setOnClickListener { v ->
                v.isActivated = !v.isActivated
                updateClueDisabled(v.isActivated)
            }
            trashButtonView?.let { it.visibility = View.VISIBLE }
        }

        val alertDialog = builder.create()
        AppUtils.setDialogTextSize(alertDialog, resources)
        return alertDialog
    }

    private fun updateClueDisabled(clueDisabled: Boolean) {
        // While genClue is null, nothing happens, not even the analytics event.
        genClue?.let { genClue ->
            analytics.trackEventValue("deactivate_clue", genClue.clue)
            // Setting the flag and saving the row both happen inside the action, so they run only
            // on subscribe, under the schedulers that the shared transformer applies.
            subscription = Completable.fromAction {
                genClue.isDisabled = clueDisabled
                database.updateGenClue(genClue)
            }
                .compose(SchedulerTransformers.getCompletableTransformer())
                .subscribe()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the update held in subscription if it is still pending.
        subscription.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not keep the trash button after its view
        // is destroyed.
        trashButtonView = null
    }

    companion object {

        private const val KEY_TEXT = "key_text"
        private const val KEY_WORD = "key_word"
        private const val KEY_GENERATED = "key_generated"

        fun newInstance(word: String, clue: String, isGenerated: Boolean): WordInfoDialogFragment {

            val args = Bundle()
            args.putString(KEY_TEXT, clue)
            args.putString(KEY_WORD, word)
            args.putBoolean(KEY_GENERATED, isGenerated)

            val fragment = WordInfoDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
