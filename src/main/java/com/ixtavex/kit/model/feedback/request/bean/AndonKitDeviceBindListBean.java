/*
 * Data holder for a device binding list response: a result code and message, a timestamp and a
 * list of bound devices. Each device is a ReturnValueDTO carrying ids, MAC address, name, firmware
 * and hardware versions, product model details and binding times. Field names mix capitalized and
 * snake_case spellings, and the plain getters and setters follow them, with no checks. Both
 * classes are Serializable, so a bean and its device list can be written out together.
 */
package com.ixtavex.kit.model.feedback.request.bean;

import java.io.Serializable;
import java.util.List;

public class AndonKitDeviceBindListBean implements Serializable {

    /**
     * Boxed Integer, so a response without Result leaves it null, and unboxing getResult() into an
     * int then throws NullPointerException.
     */
    private Integer Result;
    private String ResultMessage;
    private List<ReturnValueDTO> ReturnValue;
    /**
     * Exposed as getTs and setTs even though the field is TS; as an Integer it tops out at
     * 2147483647, unlike the long ts inside each device.
     */
    private Integer TS;

    public Integer getResult() {
        return Result;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public List<ReturnValueDTO> getReturnValue() {
        return ReturnValue;
    }

    public Integer getTs() {
        return TS;
    }

    public void setResult(Integer Result) {
        this.Result = Result;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    public void setReturnValue(List<ReturnValueDTO> ReturnValue) {
        this.ReturnValue = ReturnValue;
    }

    public void setTs(Integer TS) {
        this.TS = TS;
    }


     /**
      * Must stay Serializable itself, or serializing the outer bean fails on its device list with
      * NotSerializableException.
      */
     public static class ReturnValueDTO implements Serializable {

        /**
         * Times are long and plain ints hold the flag and numeric ids, so any of these missing
         * from the response reads as 0 rather than null.
         */
        private long binding_ts;
        private String device_id;
        private String device_mac;
        private String device_name;
        private String firmware_ver;
        private long first_binding_ts;
        private String hardware_ver;
        /**
         * Kept as an int, not a boolean; the bean stores whatever number arrives without
         * interpreting it.
         */
        private int is_registered;
        private int owner_user_id;
        private String product_model;
        private int product_model_id;
        private String product_model_logo_url;
        private String product_protocol;
        private long ts;

        public long getBinding_ts() {
            return binding_ts;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getDevice_mac() {
            return device_mac;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getFirmware_ver() {
            return firmware_ver;
        }

        public long getFirst_binding_ts() {
            return first_binding_ts;
        }

        public String getHardware_ver() {
            return hardware_ver;
        }

        public int getIs_registered() {
            return is_registered;
        }

        public int getOwner_user_id() {
            return owner_user_id;
        }

        public String getProduct_model() {
            return product_model;
        }

        public int getProduct_model_id() {
            return product_model_id;
        }

        public String getProduct_model_logo_url() {
            return product_model_logo_url;
        }

        public String getProduct_protocol() {
            return product_protocol;
        }

        public long getTs() {
            return ts;
        }

        public void setBinding_ts(long binding_ts) {
            this.binding_ts = binding_ts;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setDevice_mac(String device_mac) {
            this.device_mac = device_mac;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setFirmware_ver(String firmware_ver) {
            this.firmware_ver = firmware_ver;
        }

        public void setFirst_binding_ts(long first_binding_ts) {
            this.first_binding_ts = first_binding_ts;
        }

        public void setHardware_ver(String hardware_ver) {
            this.hardware_ver = hardware_ver;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public void setOwner_user_id(int owner_user_id) {
            this.owner_user_id = owner_user_id;
        }

        public void setProduct_model(String product_model) {
            this.product_model = product_model;
        }

        public void setProduct_model_id(int product_model_id) {
            this.product_model_id = product_model_id;
        }

        public void setProduct_model_logo_url(String product_model_logo_url) {
            this.product_model_logo_url = product_model_logo_url;
        }

        public void setProduct_protocol(String product_protocol) {
            this.product_protocol = product_protocol;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
