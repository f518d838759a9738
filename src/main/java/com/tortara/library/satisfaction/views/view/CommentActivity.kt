/*
 * Lets the user edit a free-text comment and hands it back to the calling activity as a result.
 * The starting text arrives in the COMMENT extra, and a counter shows its length while the user
 * types. The save button returns the edited text under the same COMMENT key with RESULT_OK and
 * then closes the screen.
 */
package com.tortara.library.satisfaction.views.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.tortara.library.satisfaction.R

class CommentActivity : BaseActivity() {

    companion object {
        const val COMMENT = "COMMENT"
        const val REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields null, and setText(null) leaves the field empty.
        val comment: String? = intent.getStringExtra(COMMENT)
        findViewById<EditText>(R.id.comment_activity_edt_comment).setText(comment)
        findViewById<EditText>(R.id.comment_activity_edt_comment).requestFocus()

        findViewById<EditText>(R.id.comment_activity_edt_comment).addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, so the counter always matches the current length.
                setCounterText(s?.length)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The watcher was attached after setText, so it never saw the starting text; this call
        // shows that text's length.
        setCounterText(findViewById<EditText>(R.id.comment_activity_edt_comment).text.length)
    }

    private fun setCounterText(count: Int?) {
        // The string resource is a format template that takes the character count as its single
        // argument.
        findViewById<TextView>(R.id.wordCounted).text = getString(R.string._0_4000).format(count)
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_activity
    }

    override fun initListeners() {
        findViewById<AppCompatButton>(R.id.comment_activity_button_save)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    saveComment()
                }
            })
    }

    /**
     * The text is returned even if it is empty or unchanged, and the caller reads it from the
     * result intent under COMMENT.
     */
    private fun saveComment() {
        val edtComment: EditText = findViewById(R.id.comment_activity_edt_comment)
        val comment: String = edtComment.text.toString()
        val intent = Intent()
        intent.putExtra(COMMENT, comment)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
