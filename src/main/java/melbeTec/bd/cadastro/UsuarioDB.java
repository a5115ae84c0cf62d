/*
 * Reads users from sys_usuario through the shared BaseDados instance, keeping only rows whose
 * Status equals the ATIVO ordinal. The list methods scan every row and reload each one by id
 * through getUsuario(Context, Integer), so inactive users come back null and are left out. Lookups
 * by id, name or access code fill a new Usuario from the first matching row with ORMPopular.
 * Errors are logged rather than thrown, so callers get null or whatever list was built before the
 * failure.
 */
package melbeTec.bd.cadastro;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import futura.android.basedados.br.BaseDados;
import futura.android.util.br.Criptografia;

import melbeTec.controleacesso.ControleAcesso;
import melbeTec.controleacesso.ModuloAcesso;
import melbeTec.model.geral.Usuario;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDB {
    public List<Usuario> getUsuarios(Context context) {
        List<Usuario> usuarios = new ArrayList<>();
        try {
            BaseDados baseDados = BaseDados.getInstance();
            // Selects every user regardless of status; the status check is applied by getUsuario
            // below.
            Cursor cursor = baseDados.select("sys_usuario", null, null, new String[0], null, null, null);
            // moveToFirst is false on an empty table, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Usuario user = getUsuario(context, cursor.getInt(cursor.getColumnIndex("_id")));
                    if (user != null)
                        usuarios.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("UsuariosBD", "[getUsuarios]: " + e.getMessage(), e);
        }

        return usuarios;
    }

    public List<Usuario> getUsuariosWithPermission(Context context, ModuloAcesso moduloAcesso) {
        List<Usuario> usuarios = new ArrayList<>();
        try {
            BaseDados baseDados = BaseDados.getInstance();
            Cursor cursor = baseDados.select("sys_usuario", null, null, new String[0], null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Usuario user = getUsuario(context, cursor.getInt(cursor.getColumnIndex("_id")));
                    // A user is kept only when it is active and ControleAcesso grants it
                    // moduloAcesso.
                    if (user != null && ControleAcesso.getInstance().permicao(user, moduloAcesso)) {
                        usuarios.add(user);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("UsuariosBD", "[getUsuarios]: " + e.getMessage(), e);
        }

        return usuarios;
    }

    public Usuario getUsuario(Context context, Integer id) {
        Usuario usuario = null;
        try {
            BaseDados baseDados = BaseDados.getInstance();
            // Status is matched against the ATIVO ordinal, so an inactive or unknown id returns
            // null.
            Cursor cursor = baseDados.select("sys_usuario",
                    null,
                    "_id = ? and Status = ?",
                    new String[]{String.valueOf(id), String.valueOf(Usuario.UsuarioStatus.ATIVO.ordinal())},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                usuario = new Usuario();
                baseDados.ORMPopular(cursor, usuario);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("UsuariosBD", "[getUsuario]: " + e.getMessage(), e);
        }

        return usuario;
    }

    public Usuario getUsuario(Context context, String usuario) {
        Usuario usuarioRetorno = null;
        try {
            BaseDados baseDados = BaseDados.getInstance();
            // Matches on nome; if several active users share a name, only the first returned row
            // is used.
            Cursor cursor = baseDados.select("sys_usuario",
                    null,
                    "nome = ? and Status = ?",
                    new String[]{usuario, String.valueOf(Usuario.UsuarioStatus.ATIVO.ordinal())},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                usuarioRetorno = new Usuario();
                baseDados.ORMPopular(cursor, usuarioRetorno);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("UsuariosBD", "[getUsuario]: " + e.getMessage(), e);
        }

        return usuarioRetorno;
    }

    public Usuario getUsuarioByCodigoAcesso(Context context, String CodigoAcesso) {
        Usuario usuario = null;
        try {
            BaseDados baseDados = BaseDados.getInstance();

            // The access code is hashed with Criptografia.criptografarSenha before it is compared
            // with new_codigo_validacao, so that column is matched against the hashed value.
            Cursor cursor = baseDados.select("sys_usuario",
                    null,
                    "new_codigo_validacao = ? and Status = ?",
                    new String[]{Criptografia.criptografarSenha(CodigoAcesso, "SALT_PLACEHOLDER"), String.valueOf(Usuario.UsuarioStatus.ATIVO.ordinal())},
                    null,
                    null,
                    null);

            // sem resultado no código novo, tenta o código de validação antigo
            if (cursor == null)
                cursor = baseDados.select("sys_usuario",
                    null,
                    "codigo_validacao = ? and Status = ?",
                    new String[]{CodigoAcesso, String.valueOf(Usuario.UsuarioStatus.ATIVO.ordinal())},
                    null,
                    null,
                    null);
            // The first row of the cursor that was kept becomes the returned user; if there is no
            // row, the result is null.
            if (cursor.moveToFirst()) {
                usuario = new Usuario();
                baseDados.ORMPopular(cursor, usuario);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("UsuariosBD", "[getUsuarioByCodigoAcesso]: " + e.getMessage(), e);
        }

        return usuario;
    }
}
