/*
 * Holds a user's id, name and avatar. When invoked as a one-argument Kotlin function on an Intent,
 * it writes them as the "id", "name" and "avatar" extras that SettingFragment.initData reads back.
 */
package com.belranex.answer.mine;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IntentExtrasSetter extends Lambda implements Function1 {

    public final String id;
    public final String name;
    public final String avatar;

    public IntentExtrasSetter(String id, String name, String avatar) {
        super(1);
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public final void fillIntentExtras(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "it");
        intent.putExtra("id", this.id);
        intent.putExtra("name", this.name);
        intent.putExtra("avatar", this.avatar);
    }

    @Override
    public Object invoke(Object obj) {
        fillIntentExtras((Intent) obj);
        return Unit.INSTANCE;
    }
}
