/*
 * Maps an auto-procedure step to the builder for its measurement type. The step's MEASURE_TYPE
 * string becomes an EPAT8xMasureType constant, and the switch constructs the matching
 * Configuration subclass with the whole step JSON. Most of the shown builders fetch their meter
 * entries from the remote controller during construction. The caller then calls configuration() on
 * the result to get the actual meter JSON.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureConfigurationController {

    /**
     * Returns null for a missing MEASURE_TYPE key or for a type that has no case below. A name
     * that matches no constant makes valueOf throw IllegalArgumentException, which is not caught
     * here and reaches the caller.
     */
    public static Configuration generateConfigurationFromAutoProcedure(JSONObject config){
            try {
                EPAT8xMasureType type = EPAT8xMasureType.valueOf(config.getString(PropertyName.MEASURE_TYPE));
                // The builder keeps this same JSON object as its user config, so changing it after
                // this call changes what configuration() later reads.
                switch (type) {
                    case rpe: {
                        RpeConfiguration configuration = new RpeConfiguration(config);
                        return configuration;
                    }
                    case HV: {
                        // Unlike the other shown builders, HvConfiguration reads no downloaded
                        // meter entries and builds its JSON from these settings alone.
                        HvConfiguration configuration = new HvConfiguration(config);
                        return configuration;
                    }
                    case ipe: {
                        IpeConfiguration configuration = new IpeConfiguration(config);
                        return configuration;
                    }
                    case ip: {
                        IpConfiguration configuration = new IpConfiguration(config);
                        return configuration;
                    }
                    case idelta: {
                        IdeltaConfiguration configuration = new IdeltaConfiguration(config);
                        return configuration;
                    }
                    case RisoWelderLNW: {
                        RisoLnwConfiguration configuration = new RisoLnwConfiguration(config);
                        return configuration;
                    }
                    case it: {
                        ItConfiguration configuration = new ItConfiguration(config);
                        return configuration;
                    }
                    case il: {
                        ILConfiguration configuration = new ILConfiguration(config);
                        return configuration;
                    }
                    case power: {
                        PowerConfiguration configuration = new PowerConfiguration(config);
                        return configuration;
                    }
                    case riso: {
                        RisoConfiguration configuration = new RisoConfiguration(config);
                        return configuration;
                    }
                    case upWeld: {
                        UpWeldConfiguration configuration = new UpWeldConfiguration(config);
                        return configuration;
                    }
                    case urWeld: {
                        UrWeldConfiguration configuration = new UrWeldConfiguration(config);
                        return configuration;
                    }
                    case iec: {
                        // IecConfiguration returns its downloaded entry unchanged, so the time and
                        // limit in this step are not applied for iec.
                        IecConfiguration configuration = new IecConfiguration(config);
                        return configuration;
                    }
                    case rcd: {
                        RcdConfiguration configuration = new RcdConfiguration(config);
                        return configuration;
                    }
                    case prcd: {
                        PrcdConfiguration configuration = new PrcdConfiguration(config);
                        return configuration;
                    }
                    case isub: {
                        IsubConfiguration configuration = new IsubConfiguration(config);
                        return configuration;
                    }
                    case RisoWelderPEW: {
                        RisoPewConfiguration configuration = new RisoPewConfiguration(config);
                        return configuration;
                    }
                    case IClamp: {
                        IClampConfiguration configuration = new IClampConfiguration(config);
                        return configuration;
                    }
                    case PelvSelv: {
                        PelvSelvConfiguration configuration = new PelvSelvConfiguration(config);
                        return configuration;
                    }
                    default: {
                        // A type without a case is logged under the tag AutoProcedureConfig and
                        // gets no builder at all. By contrast, a builder that finds no fitting
                        // entry still exists and returns null only from configuration().
                        Log.e("AutoProcedureConfig", "default: " + type.toString());
                        return null;
                    }
                }
            } catch (JSONException e) {
                // A missing MEASURE_TYPE lands here, after which the method returns null.
                e.printStackTrace();
            }
        return  null;
    }
}
