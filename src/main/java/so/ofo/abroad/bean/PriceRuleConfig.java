/*
 * Declares no members beyond those it inherits from BaseBean.
 */
package so.ofo.abroad.bean;

public class PriceRuleConfig extends BaseBean {
}
