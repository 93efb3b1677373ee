// Stand-in for the UT log SDK's field names, com.alibaba.mtl.log.model.LogField.
package com.alibaba.mtl.log.model;

public enum LogField {
    PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
