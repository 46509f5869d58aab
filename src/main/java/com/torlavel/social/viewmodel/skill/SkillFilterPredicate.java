package com.torlavel.social.viewmodel.skill;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class SkillFilterPredicate implements Predicate {

    public final Function1 filter;

    public SkillFilterPredicate(Function1 function) {
        this.filter = function;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // The test is the view model's filter lambda (its removeIf over the skills).
        return (Boolean) this.filter.invoke(obj);
    }
}
