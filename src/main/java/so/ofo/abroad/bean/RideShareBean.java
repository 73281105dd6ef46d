package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * What a finished ride offers to share (extra RIDE_SHARE_BEAN).
 */
public class RideShareBean extends BaseBean implements Serializable {
}
