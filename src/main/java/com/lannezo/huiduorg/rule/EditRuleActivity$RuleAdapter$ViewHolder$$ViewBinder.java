/*
 * Fills a rule row's holder with its name and value labels and its modify and delete buttons,
 * found as required views in the row, so a missing id fails during bind. No listeners are set
 * here, because bindViewHolder attaches the handlers for each item; unbind clears the four fields.
 */
package com.lannezo.huiduorg.rule;

import butterknife.ButterKnife;

import com.lannezo.huiduorg.R;

public class EditRuleActivity$RuleAdapter$ViewHolder$$ViewBinder<T extends EditRuleActivity.RuleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ruleName = finder.castView(finder.findRequiredView(source, R.id.tv_rule_name, "field 'ruleName'"), R.id.tv_rule_name, "field 'ruleName'");
        target.ruleValue = finder.castView(finder.findRequiredView(source, R.id.tv_rule_value, "field 'ruleValue'"), R.id.tv_rule_value, "field 'ruleValue'");
        target.modify = finder.castView(finder.findRequiredView(source, R.id.tv_modify, "field 'modify'"), R.id.tv_modify, "field 'modify'");
        target.del = finder.castView(finder.findRequiredView(source, R.id.tv_delete, "field 'del'"), R.id.tv_delete, "field 'del'");
    }

    @Override
    public void unbind(T target) {
        target.ruleName = null;
        target.ruleValue = null;
        target.modify = null;
        target.del = null;
    }
}
