package com.meltavex.storage.analytics.model;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * the model class of firebase event for {@link com.meltavex.storage.analytics.manager.FirebaseManager}.
 * <br>
 * <code>name</code> the event type or name.
 * <br>
 * <code>params</code> Bundle of parameters relevant to this event.
 */
@Builder
@Data
@ToString
@EqualsAndHashCode
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class FirebaseEvent {

    @NonNull private String name;
    /**
     * The constructor is package-private, so code outside this package creates instances through
     * the builder.
     */
    @Nullable private Bundle params;
}
