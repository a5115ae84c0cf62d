package melbeTec.utils;

/**
 * Classe para gerenciar uma fila de {@link Task}, executadas uma por vez.
 * Cada task deve possuir uma finalidade única.
 * 
 * 
 */
public class TaskQueue {

	/**
	 * Executa uma fila de tarefas de forma síncrona
	 * 
	 * @param pListener
	 *            {@link Listener} que irá capturar algum erro não previsto nas {@link Task} executadas e executar as regras de finalização da fila de tarefas
	 * @param pTasks
	 *            lista de {@link Task} que serão executadas, uma por vez
	 */
	public static void executeTaskQueue(Listener pListener, Task... pTasks) {
		try {
			// An empty queue returns without calling the listener.
			if (pTasks.length == 0) {
				return;
			}

			// Chains each task to the next; all tasks share the same listener, and the last one
			// has no next task.
			for (int i = 0; i < pTasks.length; i++) {
				pTasks[i].setListener(pListener);

				if (i < (pTasks.length - 1)) {
					pTasks[i].setNextTask(pTasks[i + 1]);
				}
			}

			// Only the first task is started here. Each task must call runNextTask to continue. If
			// a task never does, neither onSucesso nor onErro is called.
			pTasks[0].onExecute();
		}
		catch (Exception e) {
			// Only exceptions thrown synchronously by the first task are caught here.
			pListener.onErro(e);
		}
	}

	public static abstract class Task {

		private Task mNextTask;

		private Listener mListener;

		public Task getNextTask() {
			return mNextTask;
		}

		public void setNextTask(Task pNextTask) {
			this.mNextTask = pNextTask;
		}

		public Listener getListener() {
			return mListener;
		}

		public void setListener(Listener pListener) {
			this.mListener = pListener;
		}

		public abstract void onExecute() throws Exception;

		/**
		 * After the last task, onSucesso is called. An exception thrown by the next task's
		 * onExecute is reported through this task's listener.
		 */
		public void runNextTask() {
			try {
				if (getNextTask() != null) {
					getNextTask().onExecute();
				}
				else {
					getListener().onSucesso();
				}
			}
			catch (Exception e) {
				onTaskError(e);
			}

		}

		public final void onTaskError(Exception pException) {
			// With no listener set, the exception is discarded.
			if (getListener() != null) {
				getListener().onErro(pException);
			}
		}
	}

	public interface Listener {

		void onSucesso();

		void onErro(Exception pErro);

	}

}
