/*
 * Carries a rating result as two raw string fields, isGuide and feedlistV.
 */
package so.ofo.abroad.bean;

/**
 * 评分结果
 */

public class RateResultBean extends BaseBean{
    public String isGuide;
    public String feedlistV;
}
