// Stand-in for com.crashlytics.android.answers.Answers (not on Maven Central): a kit that
// reports nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
