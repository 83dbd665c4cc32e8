/*
 * Collects free-text feedback and rewards the first submission with hints. The submit button is
 * enabled only while the trimmed text is longer than 5 characters and tfbCount is at most 5. A
 * submission with non-blank text reports it through analyticsWrapper, grants hints if no feedback
 * was sent before, marks feedback as sent, increments tfbCount and closes the screen.
 */
package com.belmelor.android.crossword.main

import analytics.TrackerHub
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import crossword.ui.BaseActivity
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import ads.AppUtils
import ads.PrefsGameSettings
import app.billing.RemoteConfig
import databinding.ActivityFeedbackBinding
import javax.inject.Inject

class FeedbackActivity : BaseActivity() {

    @Inject
    lateinit var prefs: PrefsGameSettings
    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var remoteConfigManager: RemoteConfig

    private lateinit var binding: ActivityFeedbackBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (applicationContext as App).appComponent().inject(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! relies on the toolbar having been set as the action bar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.feedback_title)
        binding.feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateSubmitButton(s)
            }
        })
        binding.submitButton.setOnClickListener { view -> submitFeedback(view) }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_feedback, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        if (item.itemId == R.id.menu_id_email) {
            AppUtils.sendFeedbackEmail(this)
        }
        // After the email item is handled, the call still falls through to super, and its result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun submitFeedback(view: View) {
        val text = binding.feedbackInput.text.toString()
        // Whitespace-only text is ignored, leaving the screen open.
        if (AppUtils.isNotEmptyString(text.trim())) {
            analyticsWrapper.trackScreen(text)
            // The check runs before markFeedbackSent, so only the first submission earns
            // feedbackReward * 3 hints; a reward of 10 gives 30.
            if (!prefs.isFeedbackSent) {
                prefs.addHints(remoteConfigManager.feedbackReward * 3)
                App.showToast(this, getString(R.string.toast_hints_earned))
            }
            prefs.markFeedbackSent()
            // Once this count passes 5, updateSubmitButton keeps the button disabled.
            prefs.tfbCount = prefs.tfbCount + 1

            finish()
        }
    }

    private fun updateSubmitButton(editable: Editable?) {
        // Disabling first leaves the button off on every path that does not enable it, including a
        // null editable or a reached limit.
        binding.submitButton.isEnabled = false
        // check limit send feedback, shoud be disable
        if (prefs.tfbCount <= 5) {
            editable?.let {
                // "hello!" trims to 6 characters and enables the button; "hello" with 5 does not.
                binding.submitButton.isEnabled = it.toString().trim().length > 5
            }
        }
    }
}
