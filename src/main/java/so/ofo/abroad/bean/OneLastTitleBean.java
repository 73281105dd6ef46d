/*
 * Holds three title objects whose names match the freeweek, policyList and topups sections of
 * OneLastStepBean, which keeps one of these in its titles field.
 */
package so.ofo.abroad.bean;

public class OneLastTitleBean extends BaseBean {
	private OnboardingTitleBean freeweek;
	private OnboardingTitleBean policyList;
	private OnboardingTitleBean topups;

	public OnboardingTitleBean getFreeweek() {
		return freeweek;
	}

	public void setFreeweek(OnboardingTitleBean freeweek) {
		this.freeweek = freeweek;
	}

	public OnboardingTitleBean getPolicyList() {
		return policyList;
	}

	public void setPolicyList(OnboardingTitleBean policyList) {
		this.policyList = policyList;
	}

	public OnboardingTitleBean getTopups() {
		return topups;
	}

	public void setTopups(OnboardingTitleBean topups) {
		this.topups = topups;
	}
}
