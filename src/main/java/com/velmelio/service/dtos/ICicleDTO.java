/*
 * Carries the start offset and interval from props.velmelio and whether to use them.
 */
package com.velmelio.service.dtos;

public class ICicleDTO {
    
    public boolean useCustomCicle = false;
    public int startIn = 0;
    public int interval = 0;

}
