/*
 * Hands out the loaded vehicles in turn, round-robin. loadVehicles must be called first, with at
 * least one vehicle. Each waltzNextVehicle call readies the next vehicle at x -3000 moving at 400
 * with brakes on, then advances the index.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.Gdx;
import com.meltavia.gameobjects.Vehicle;

public class WaltzHandler {
    private Vehicle[] vehicles;
    private int numOfVehicles;
    private int currentVehicleIndex;

    public void loadVehicles(Vehicle... vehicles) {
        this.vehicles = vehicles;
        numOfVehicles = this.vehicles.length;
        currentVehicleIndex = 0;
    }

    public Vehicle waltzNextVehicle() {
        Vehicle vehicleToReturn = vehicles[currentVehicleIndex];

        vehicleToReturn.isWaltzing(true);
        vehicleToReturn.setX(-3000);
        vehicleToReturn.releaseBrakes();
        vehicleToReturn.applyGas(0);
        vehicleToReturn.applyBrakes(1);
        vehicleToReturn.setVelX(400);

        currentVehicleIndex++;
        // With three vehicles the order is 0, 1, 2, 0.
        if (currentVehicleIndex >= numOfVehicles) currentVehicleIndex = 0;

        Gdx.app.log("WaltzHandler", "Next vehicle activated. X: " + vehicleToReturn.getX());

        return vehicleToReturn;
    }
}
