// Stand-in for the IronSource ads SDK (ad service can't be had here): the placement a rewarded video reward is given for.
package com.ironsource.mediationsdk.model;

public class Placement {
}
