/*
 * Tests the FAQ and contact screens against the catalog server set up by ScreenTestBase. The FAQ
 * must list three entries and go home when the server can't be reached. The contact form must post
 * a valid question, reject empty or malformed fields with a toast without sending anything, and
 * show a red failure when the post fails.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavex.hp.models.SplashModel;

import org.junit.Test;

public class ContactFaqTest extends ScreenTestBase {

    @Test
    public void faqShowsQuestionsWithAnswers() {
        Activity faq = AppHost.launch(FAQActivity_.class, intent(FAQActivity_.class));
        LinearLayout content = faq.findViewById(R.id.content_shop_detail);
        // The rows load in the background; the served catalog has three questions.
        AppHost.waitFor(() -> content.getChildCount() == 3);
        assertEquals("Как найти товар по штрихкоду?", ((TextView) content.getChildAt(0).findViewById(R.id.question)).getText().toString());
        assertTrue(((TextView) content.getChildAt(0).findViewById(R.id.answer)).getText().toString().contains("штрихкод"));
    }

    /**
     * Fills both fields on a new form and presses send, returning the form so that a test can read
     * its response text.
     */
    private Activity ask(String question, String email) {
        Activity contact = AppHost.launch(ContactActivity_.class, intent(ContactActivity_.class));
        ((EditText) contact.findViewById(R.id.question_field)).setText(question);
        ((EditText) contact.findViewById(R.id.email_field)).setText(email);
        click(contact, R.id.response_btn);
        return contact;
    }

    @Test
    public void faqGoesHomeWhenTheServerCannotBeReached() throws Exception {
        unreachable();
        goesHomeWithServerFailure(AppHost.launch(FAQActivity_.class, intent(FAQActivity_.class)));
    }

    @Test
    public void questionIsPostedAndConfirmed() {
        Activity contact = ask("Где купить телевизор?", "ivan@mail.example");
        TextView response = contact.findViewById(R.id.respounse);
        // The response text stays empty until the request finishes.
        AppHost.waitFor(() -> response.getText().length() > 0);
        assertEquals("Ваш вопрос успешно отправлен, проверьте ivan@mail.example через некоторое время.", response.getText().toString());
        // The server records each posted question as JSON, so the question field of the body is
        // checked too.
        assertEquals("Где купить телевизор?", server.questions.get(0).get("question").getAsString());
    }

    @Test
    public void contactFormChecksItsFields() {
        // Each case is a new form; the toast names the first failing check: empty question, then
        // empty email, then a malformed email.
        ask("", "ivan@mail.example");
        assertEquals("введите вопрос", toast());
        ask("Вопрос", "");
        assertEquals("введите email", toast());
        ask("Вопрос", "ivan-mail");
        assertEquals("введите корректный email", toast());
        // None of the three reached the server.
        assertTrue(server.questions.isEmpty());
    }

    @Test
    public void failedQuestionShowsRedFailure() {
        // The post goes to a path the server doesn't serve, so it fails.
        SplashModel.requestPrefics = server.url() + "missing/";
        Activity contact = ask("Вопрос", "ivan@mail.example");
        TextView response = contact.findViewById(R.id.respounse);
        AppHost.waitFor(() -> response.getText().length() > 0);
        assertEquals(Color.RED, response.getCurrentTextColor());
        assertEquals("К сожалению не удалось отправить вопрос, пожалуйста, попробуйте позже!", response.getText().toString());
    }
}
