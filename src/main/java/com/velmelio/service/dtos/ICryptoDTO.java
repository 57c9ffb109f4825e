/*
 * Carries whether the integrator options are passed encoded; the default is false.
 */
package com.velmelio.service.dtos;

public class ICryptoDTO {
    
    public boolean useCryptoCommadBuilder = false;
    
}
