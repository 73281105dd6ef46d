package so.ofo.abroad.ui.userbike.usebikePay;

import so.ofo.abroad.ui.userbike.home.BikeStage;

/**
 * Pay contract
 */

public interface BikePayContract extends BikeStage {

}
