package br.com.tortara.finance.assinae.interactor.contracts;

// Synthetic class
public class ResultDataContractModel_$$ExternalSynthetic0 {
}
