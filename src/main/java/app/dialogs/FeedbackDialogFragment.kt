/*
 * Collects a user's feedback on a crossword answer and its clue in a dialog and sends it to the
 * injected TrackerHub. newInstance puts the name, answer and clue into the arguments, and onCreate
 * reads them back and injects dependencies. onCreateView inflates the binding, and onViewCreated
 * wires up the buttons. The OK button runs submit, which picks a TrackerHub call from the checked
 * radio button and then closes the dialog. When the answer or clue is missing, the choice list is
 * hidden and only free text can be sent.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioButton
import ads.AppUtils
import analytics.TrackerHub
import androidx.fragment.app.DialogFragment
import app.ui.binding.ReportErrorDialogBinding
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Word
import javax.inject.Inject

class FeedbackDialogFragment : DialogFragment() {

    @Inject lateinit var wrapper: TrackerHub

    private var name: String? = null
    private var word: String? = null
    private var clue: String? = null

    private var shakeAnimation: Animation? = null

    private var _binding: ReportErrorDialogBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that span _binding is null and
     * the !! throws.
     */
    private val binding get() = _binding!!

    private fun submit() {
        // Trims every character up to the space, including control characters. For example, "  ok
        // " becomes "ok", whose length of 2 is then rejected below with a shake.
        val text = binding.etInput.text.toString().trim { it <= ' ' }
        // If no radio button is checked, none of the branches runs and the dialog stays open.
        if (binding.rbOther.isChecked) {
            if (text.length < 4) {
                binding.etInput.startAnimation(shakeAnimation)
                return
            }
            submitTextFeedback(text)
            dismiss()
        } else if (binding.rbTooDifficult.isChecked) {
            submitGoodClueFeedback()
            dismiss()
        } else if (binding.rbBadClue.isChecked) {
            submitWrongClueFeedback()
            dismiss()
        }
    }

    private fun updateTextVisibility(button: RadioButton) {
        val checked = button.isChecked

        // Only a checked button changes visibility: the two fixed choices hide the input and the
        // free-text choice shows it.
        when (button.id) {
            R.id.rb_bad_clue -> if (checked) binding.etInput.visibility = View.GONE
            R.id.rb_too_difficult -> if (checked) binding.etInput.visibility = View.GONE
            R.id.rb_other -> if (checked) binding.etInput.visibility = View.VISIBLE
        }
    }

    private fun submitWrongClueFeedback() {
        // When word is empty, nothing is reported and no thanks message is shown.
        if (AppUtils.isNotEmptyString(word)) {
            wrapper.reportException(name, word)
            App.showMessage(activity, getString(R.string.thanks_for_feedback))
        }
    }

    private fun submitTextFeedback(text: String) {
        if (AppUtils.isNotEmptyString(word)) {
            // Appends the answer in parentheses. For example, text "typo" with word "APPLE" gives
            // "typo (APPLE)".
            val message = String.format("%s (%s)", text, word)
            wrapper.reportError(name, message)
        } else {
            wrapper.reportError(name, text)
        }
        // Unlike the other two submit paths, this one shows the thanks message even when there is
        // no word.
        App.showMessage(activity, getString(R.string.thanks_for_feedback))
    }

    private fun submitGoodClueFeedback() {
        if (AppUtils.isNotEmptyString(word)) {
            wrapper.reportWarning(name, word)

            App.showMessage(activity, getString(R.string.thanks_for_feedback))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without both an answer and a clue, the fixed choices are hidden and "other" is forced
        // on, so submit can only take the free-text path.
        if (AppUtils.isEmptyString(word) || AppUtils.isEmptyString(clue)) {
            binding.radioGroup.visibility = View.GONE

            binding.rbOther.isChecked = true
        } else {
            binding.tvClue.text = clue
        }
        if (binding.rbOther.isChecked) {
            binding.rbOther.requestFocus()
        }

        binding.btnOk.setOnClickListener {
            submit()
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        // Each choice refreshes the input's visibility on click; the type check only guards the
        // cast.
        binding.rbBadClue.setOnClickListener { view -> if (view is RadioButton) updateTextVisibility(view) }

        binding.rbTooDifficult.setOnClickListener { view -> if (view is RadioButton) updateTextVisibility(view) }

        binding.rbOther.setOnClickListener { view -> if (view is RadioButton) updateTextVisibility(view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as App).component().inject(this)

        // The arguments must already be set, as newInstance does, or the !! throws.
        // Bundle.getString returns the default for a missing key or a stored null, so a null name
        // becomes "unknown".
        val args = arguments!!
        name = args.getString(KEY_NAME, "unknown")
        word = args.getString(KEY_WORD, null)
        clue = args.getString(KEY_CLUE, null)

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReportErrorDialogBinding.inflate(inflater, container, false)

        val view: View = binding.rootView

        // Removes the dialog's title bar; the request is made before the view is returned to be
        // attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    companion object {

        private const val KEY_NAME = "name"
        private const val KEY_WORD = "word"
        private const val KEY_CLUE = "clue"

        fun newInstance(name: String?,
                        word: Word?,
                        clue: String?): DialogFragment {

            val fragment = FeedbackDialogFragment()
            val args = Bundle()
            args.putString(KEY_NAME, name)
            // With no Word, no answer or clue keys are stored, so onViewCreated falls back to free
            // text only.
            if (word != null) {
                args.putString(KEY_WORD, word.answer)
                args.putString(KEY_CLUE, word.getClue(clue))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
