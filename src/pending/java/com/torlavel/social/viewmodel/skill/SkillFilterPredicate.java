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
        // The test delegates to the view model, so predicate behaviour changes there without
        // changing this class.
        return SkillDetailViewModel.matchesPredicate(obj, this.filter);
    }
}
