/*
 * Checks RetryBuilder as a retryWhen handler, using a source that fails a set number of times and
 * counts its subscriptions, so each test sees how many attempts the builder allowed. It also
 * checks how UrlHelper turns encoded pre-chat label and answer strings, and Facebook key/value
 * strings, into models and maps.
 */
package com.quamelio.lc2.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quamelio.lc2.foundation.exceptions.CannotRetryException;
import com.quamelio.lc2.foundation.helpers.UrlHelper;
import com.quamelio.lc2.foundation.rx.retry.RetryBuilder;
import com.quamelio.lc2.foundation.time.Delay;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The retry rules the REST client rests on, and the pre-chat parsing the handlers rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * Observable.defer reruns the lambda on every subscription and retryWhen resubscribes on each
     * retry, so calls counts attempts: the first failures attempts emit error, later ones emit
     * "ok".
     */
    private static Observable<String> failing(AtomicInteger calls, int failures, Throwable error) {
        return Observable.defer(() -> calls.incrementAndGet() <= failures ? Observable.<String>error(error) : Observable.just("ok"));
    }

    @Test
    public void retriesMatchingErrorsAndGivesUpAfterTheMaximum() {
        AtomicInteger calls = new AtomicInteger();
        TestSubscriber<String> recovered = new TestSubscriber<>();
        // Two failures under a maximum of three: attempts one and two fail, the third succeeds,
        // giving three calls.
        failing(calls, 2, new IOException("down")).retryWhen(RetryBuilder.any().max(3)
                .delay(Delay.fixed(1, TimeUnit.MILLISECONDS)).build()).subscribe(recovered);
        // The retries run after a delay, so the test blocks for the terminal event, up to five
        // seconds, before asserting.
        recovered.awaitTerminalEvent(5, TimeUnit.SECONDS);
        recovered.assertValue("ok");
        assertEquals(3, calls.get());

        calls.set(0);
        IOException down = new IOException("still down");
        TestSubscriber<String> gaveUp = new TestSubscriber<>();
        // Ten failures outlast max(2): one first attempt plus two retries is three calls. The
        // error then arrives as a CannotRetryException whose cause is the very IOException thrown.
        failing(calls, 10, down).retryWhen(RetryBuilder.any().max(2).build()).subscribe(gaveUp);
        gaveUp.awaitTerminalEvent(5, TimeUnit.SECONDS);
        assertEquals(3, calls.get());
        assertTrue(gaveUp.getOnErrorEvents().get(0) instanceof CannotRetryException);
        assertSame(down, gaveUp.getOnErrorEvents().get(0).getCause());

        calls.set(0);
        TestSubscriber<String> other = new TestSubscriber<>();
        // anyOf(IOException.class) passes an IllegalStateException straight through, so only the
        // first attempt runs.
        failing(calls, 10, new IllegalStateException()).retryWhen(RetryBuilder.anyOf(IOException.class).max(5).build())
                .subscribe(other);
        other.awaitTerminalEvent(5, TimeUnit.SECONDS);
        assertEquals("an error of another type is not retried", 1, calls.get());
    }

    @Test
    public void preChatAnswersPairWithTheirLabels() {
        // Both arguments are URL-encoded key=value lists joined by &. Answers pair with labels by
        // key, and the answer key extra has no label, so its key stands as the question, giving
        // three entries.
        ArrayList<PreChatQuestionModel> questions = UrlHelper.parsePreChat(
                "name%3DYour+name%26mail%3DE-mail", "name%3DAnn+Lee%26mail%3Dann%40example.com%26extra%3D1");
        assertEquals(3, questions.size());
        assertEquals("Your name", questions.get(0).getQuestion());
        assertEquals("Ann Lee", questions.get(0).getAnswer());
        assertEquals("ann@example.com", questions.get(1).getAnswer());
        assertEquals("extra", questions.get(2).getQuestion());

        // With true, the facebook_ prefix is dropped and the first letter capitalised; the link
        // value keeps its own ? and =.
        HashMap<String, String> facebook = UrlHelper.parse("facebook_first_name=Ann&facebook_link=http://fb.example/?id=7", true);
        assertEquals("Ann", facebook.get("First_name"));
        assertEquals("http://fb.example/?id=7", facebook.get("Link"));
    }
}
