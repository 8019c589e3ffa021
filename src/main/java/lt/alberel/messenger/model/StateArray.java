/*
 * Serializable Gson model with two lists read from JSON, one of state ids and one of state names.
 */
package lt.alberel.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type State array.
 */
public class StateArray implements Serializable {

    /**
     * Kept as strings here, whereas CityArray reads its State_ID list as Long.
     */
    @SerializedName("State_ID")
    @Expose
    private List<String> StateID = new ArrayList<>();

    @Expose
    private List<String> State = new ArrayList<>();

  }
