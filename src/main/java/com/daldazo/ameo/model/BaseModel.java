/*
 * Empty base class that gives subclasses such as CityListModel the Serializable type.
 */
package com.daldazo.ameo.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
