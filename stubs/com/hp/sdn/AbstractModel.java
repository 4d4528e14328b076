// Stands in for the SDN controller SDK's base class of model records.
package com.hp.sdn;

public abstract class AbstractModel<I, M> {
}
