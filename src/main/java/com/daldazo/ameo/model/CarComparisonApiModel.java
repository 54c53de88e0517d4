/*
 * Gson target for a car comparison response. Its data object holds one base car and a list of
 * other cars. Each car is a CarFeaturesInfoModel with a name and a feature map.
 */
package com.daldazo.ameo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarComparisonApiModel extends OtpResponse {
    @SerializedName("data")
    private CarDetails data;

    public CarDetails getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CarComparisonApiModel{" +
                "allCarData=" + data +
                '}';
    }

    /**
     * Inner, non-static class. otherCars is null if other_car is absent and empty if it arrived as
     * an empty array.
     */
    public class CarDetails implements Serializable {
        @SerializedName("base_car")
        private CarFeaturesInfoModel baseCar;

        @SerializedName("other_car")
        private List<CarFeaturesInfoModel> otherCars;

        public CarFeaturesInfoModel getBaseCar() {
            return baseCar;
        }

        /**
         * Returns the stored list itself, so changes made by a caller show up in this object.
         */
        public List<CarFeaturesInfoModel> getOtherCars() {
            return otherCars;
        }

        @Override
        public String toString() {
            return "CarDetails{" +
                    "parentCar=" + baseCar +
                    ", comparableCars=" + otherCars +
                    '}';
        }
    }
}
