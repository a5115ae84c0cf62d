package melbeTec.interfaces;

import melbeTec.model.geral.ParametrosServidor;

/**
 * Implementada pela aplicação que usa uma subclasse própria dos parâmetros do servidor. A classe
 * devolvida é criada por reflexão, com o construtor sem argumentos.
 */
public interface IOnGetParametros {

    Class<? extends ParametrosServidor> getParametrosServidor();
}
