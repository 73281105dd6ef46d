/*
 * An empty class with no fields or methods; it carries no data.
 */
package so.ofo.abroad.bean;

public class OnboardingHeadBean   {
}
